/*
 * Fills the database with a TSIPAR login row and a NOTA_TESTE table, then sends traduzirModeloTxt
 * a Base64-encoded template and two note numbers. It checks the rendered text for each note and
 * that a wrong key is refused. The class setup must start the server and recreate the database
 * before it inserts the rows the template reads.
 */
package br.com.meldaria.nfe.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Base64;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import br.com.meldaria.nfe.ServidorTeste;
import br.com.meldaria.nfe.db.BancoTeste;

/**
 * traduzirModeloTxt through the socket: the server reaches the database of its conf/san-nfe-db.conf, where
 * TSIPAR holds the caller's key and a table holds the notes the model reads.
 */
public class TradutorModeloTXTTest {

	/**
	 * For note 1 the template pads NOME 'JOÃO' to 8 characters with dots ("....JOÃO") and formats
	 * VALOR 1234.5 with '#,##0.00' as "1.234,50". Column values are read in lower case from the
	 * first row of the sql result. PTIPTITGNREST prints 3, and PNATTITNAONOT and the final
	 * expression add nothing to the expected text.
	 */
	private static final String MODELO = "Nota ${PNUNOTA}: ${lpad(sql('SELECT NOME FROM NOTA_TESTE WHERE NUNOTA = ?', PNUNOTA)[0].nome, 8, '.')}"
			+ " R$ ${formatarNumero(sql('SELECT VALOR FROM NOTA_TESTE WHERE NUNOTA = ?', PNUNOTA)[0].valor, '#,##0.00')}"
			+ " tipo ${PTIPTITGNREST}${PNATTITNAONOT}${ ({ fim: '' }).fim }\n";

	@BeforeClass
	public static void banco() throws Exception {
		ServidorTeste.iniciar();
		BancoTeste.recriar();
		try (Connection c = BancoTeste.conectar(); Statement st = c.createStatement()) {
			// The CHAVETESTE row for CODUSU 7 with INTEIRO 1234 matches the chave, codusu and
			// inteiro parameters that traduzir sends. The TIPTITGNREST row with value 3 is what
			// prints as "tipo 3".
			st.execute("INSERT INTO TSIPAR (CHAVE, CODUSU, INTEIRO) VALUES ('CHAVETESTE', 7, 1234);"
					+ "INSERT INTO TSIPAR (CHAVE, CODUSU, INTEIRO) VALUES ('TIPTITGNREST', 0, 3);"
					+ "CREATE TABLE NOTA_TESTE (NUNOTA INTEGER, NOME VARCHAR(20), VALOR NUMERIC(10, 2));"
					+ "INSERT INTO NOTA_TESTE VALUES (1, 'JOÃO', 1234.5), (2, 'ANA', 7)");
		}
	}

	private static Map<String, String> traduzir(String chave) throws Exception {
		// The template is encoded as ISO-8859-1, so texto must decode with the same charset for
		// "JOÃO" to compare equal. Each <nota> becomes a reply key equal to its number.
		return ServidorTeste.enviar("traduzirModeloTxt", "uf=RS;cnpj=" + ServidorTeste.CNPJ + ";tipoAmbiente=2;opcaoEnvio=1;versao=4.00;chave=" + chave + ";inteiro=1234;codusu=7",
				"<impressao><modelo>" + Base64.getEncoder().encodeToString(MODELO.getBytes(StandardCharsets.ISO_8859_1))
						+ "</modelo><nota>1</nota><nota>2</nota></impressao>");
	}

	@Test
	public void chaveErradaRecusada() throws Exception {
		Map<String, String> r = traduzir("OUTRA");
		assertTrue(r.toString(), r.get("erro").startsWith("Checagem de login falhou."));
	}

	@Test
	public void cadaNotaTemSeuTexto() throws Exception {
		Map<String, String> r = traduzir("CHAVETESTE");
		assertEquals("Nota 1: ....JOÃO R$ 1.234,50 tipo 3\n", texto(r.get("1")));
		assertEquals("Nota 2: .....ANA R$ 7,00 tipo 3\n", texto(r.get("2")));
	}

	private static String texto(String base64) {
		// The reply value has one extra character at each end, which substring removes before the
		// Base64 decoding.
		return new String(Base64.getDecoder().decode(base64.substring(1, base64.length() - 1)), StandardCharsets.ISO_8859_1);
	}
}
