/*
 * Embeds SanNFe in database mode, with a connection provider for the PostgreSQL of BancoTeste, and
 * sends a number-range voiding for NF-e 1 to 1 of series 901 in RS. It prints the returned element
 * to standard output. ModoBancoTest runs this class in its own process and looks for cStat 102 in
 * that output.
 */
package br.com.meldaria.nfe.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import com.meldaria.util.XMLUtils;

import br.com.meldaria.nfe.NFeServiceReturn;
import br.com.meldaria.nfe.SanNFe;

/** The README's host program: embeds the server in database mode and voids a number range (a signed command). */
public class ProgramaHospedeiro {

	public static void main(String[] args) throws Exception {
		// Each getConnection call opens a new connection, with the same address and credentials as
		// BancoTeste.URL and BancoTeste.conectar.
		SanNFe.setDbFileSystemMode(new DbConnectionProvider() {
			public Connection getConnection() throws SQLException {
				return DriverManager.getConnection("jdbc:postgresql://localhost:55432/sannfe", "sannfe", "sannfe");
			}
		});
		// tipoAmbiente 2 and the CNPJ agree with the tpAmb and CNPJ inside the document sent
		// below.
		Map<String, String> param = new HashMap<String, String>();
		param.put("uf", "RS");
		param.put("cnpj", "99999999000191");
		param.put("tipoAmbiente", "2");
		param.put("opcaoEnvio", "1");
		param.put("versao", "4.00");
		// The Id is ID followed by the element's own fields in order: cUF 43, ano 25, the 14-digit
		// CNPJ, mod 55, serie 901, then nNFIni and nNFFin padded to nine digits.
		NFeServiceReturn ret = SanNFe.getInstance().nfeInutilizacaoNF(XMLUtils.buildDocumentFromString(
				"<inutNFe xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"4.00\"><infInut Id=\"ID43259999999900019155901000000001000000001\">"
				+ "<tpAmb>2</tpAmb><xServ>INUTILIZAR</xServ><cUF>43</cUF><ano>25</ano><CNPJ>99999999000191</CNPJ><mod>55</mod><serie>901</serie>"
				+ "<nNFIni>1</nNFIni><nNFFin>1</nNFFin><xJust>Numeracao nao utilizada</xJust></infInut></inutNFe>"), param);
		System.out.println(XMLUtils.elementToString(ret.getElement()));
	}
}
