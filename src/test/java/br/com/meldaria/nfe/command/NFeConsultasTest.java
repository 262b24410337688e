/*
 * Covers the query and utility commands over the shared server's socket: service status, taxpayer
 * lookup, DPEC reception and query, NFC-e QR codes, certificate dates, file hashing, an
 * unsupported lot command and MDF-e signing. Each test builds its XML with small helpers, sends it
 * through ServidorTeste.enviar and checks fields of the flattened key=value answer. Several tests
 * vary uf or versao to reach other executors.
 */
package br.com.meldaria.nfe.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.ServidorTeste;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

/** The query-like NF-e family commands through the server's socket, against the SEFAZ stand-in. */
public class NFeConsultasTest {

	static final String EMPRESA = "uf=RS;cnpj=" + ServidorTeste.CNPJ
			+ ";tipoAmbiente=2;br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO=S;";
	private static final String NS = " xmlns=\"http://www.portalfiscal.inf.br/nfe\"";
	private static final String CHAVE = "43261299999999000191650010000000011000000010";

	static String status(String cUF, String versao) {
		return "<consStatServ" + NS + " versao=\"" + versao + "\"><tpAmb>2</tpAmb><cUF>" + cUF + "</cUF><xServ>STATUS</xServ></consStatServ>";
	}

	private static String consCad(String uf, String cnpj) {
		return "<ConsCad" + NS + " versao=\"2.00\"><infCons><xServ>CONS-CAD</xServ><UF>" + uf + "</UF><CNPJ>" + cnpj + "</CNPJ></infCons></ConsCad>";
	}

	@Test
	public void statusNasVersoesV2V3V4() throws Exception {
		for (String v : new String[] { "2.00", "3.10", "4.00" }) {
			Map<String, String> r = ServidorTeste.enviar("nfeStatusServicoNF", EMPRESA + "opcaoEnvio=1;versao=" + v, status("43", v));
			assertEquals(r.toString(), "107", r.get("retConsStatServ.cStat"));
			assertEquals(v, r.get("retConsStatServ.versao"));
		}
		// BA has its own V3 executor (names without the "2")
		Map<String, String> r = ServidorTeste.enviar("nfeStatusServicoNF", EMPRESA.replace("uf=RS", "uf=BA") + "opcaoEnvio=1;versao=3.10",
				status("29", "3.10"));
		assertEquals(r.toString(), "107", r.get("retConsStatServ.cStat"));
	}

	@Test
	public void sefazOuScanRespondePelaUf() throws Exception {
		// Besides the status fields, the answer must name under servico.uf.acessado the uf sent in
		// the parameters.
		Map<String, String> r = ServidorTeste.enviar("getSefazOuScanStatus", EMPRESA + "opcaoEnvio=1;versao=4.00", status("43", "4.00"));
		assertEquals("107", r.get("retConsStatServ.cStat"));
		assertEquals("RS", r.get("servico.uf.acessado"));
	}

	@Test
	public void consultaCadastro() throws Exception {
		// versao omitted: 2.00
		Map<String, String> r = ServidorTeste.enviar("nfeConsultaCadastro", EMPRESA + "opcaoEnvio=1", consCad("RS", ServidorTeste.CNPJ));
		assertEquals("111", r.get("retConsCad.infCons.cStat"));
		// xNome equals the company name in the CN of the test certificate.
		assertEquals("EMPRESA TESTE LTDA", r.get("retConsCad.infCons.infCad.xNome"));
		// MT's V4 executor wraps the data in the operation element
		r = ServidorTeste.enviar("nfeConsultaCadastro", EMPRESA.replace("uf=RS", "uf=MT") + "opcaoEnvio=1;versao=4.00",
				consCad("SP", "11222333000181"));
		assertEquals("110042490114", r.get("retConsCad.infCons.infCad.IE"));
		// The other CNPJ looked up in RS at version 4.00 must give 259 instead of 111.
		r = ServidorTeste.enviar("nfeConsultaCadastro", EMPRESA + "opcaoEnvio=1;versao=4.00", consCad("RS", "11222333000181"));
		assertEquals("259", r.get("retConsCad.infCons.cStat"));
	}

	@Test
	public void dpecRecebidoEConsultado() throws Exception {
		String chave = "43261299999999000191550010000000991000000990";
		String env = "<envDPEC" + NS + " versao=\"1.01\"><infDPEC Id=\"DPEC99999999000191\"><ideDec><cUF>43</cUF><tpAmb>2</tpAmb>"
				+ "<verProc>1.0</verProc><CNPJ>" + ServidorTeste.CNPJ + "</CNPJ><IE>0960012345</IE></ideDec><resNFe><chNFe>" + chave
				+ "</chNFe><vNF>100.00</vNF></resNFe></infDPEC></envDPEC>";
		assertTrue(ServidorTeste.enviar("validarDPEC", EMPRESA + "opcaoEnvio=4", env).isEmpty());
		// The full envelope validates to an empty map; dropping IE from ideDec makes validarDPEC
		// answer with erro.
		assertTrue(ServidorTeste.enviar("validarDPEC", EMPRESA + "opcaoEnvio=4", env.replace("<IE>0960012345</IE>", "")).containsKey("erro"));

		// Every DPEC command here uses opcaoEnvio=4.
		Map<String, String> r = ServidorTeste.enviar("sceRecepcaoDPEC", EMPRESA + "opcaoEnvio=4", env);
		assertEquals(r.toString(), "124", r.get("retDPEC.infDPECReg.cStat"));
		String nReg = r.get("retDPEC.infDPECReg.nRegDPEC");
		// The query by key must return the registration number from the reception above and the
		// echoed envDPEC, without any Signature.
		r = ServidorTeste.enviar("sceConsultaDPEC", EMPRESA + "opcaoEnvio=4",
				"<consDPEC" + NS + " versao=\"1.01\"><tpAmb>2</tpAmb><verAplic>1.0</verAplic><chNFe>" + chave + "</chNFe></consDPEC>");
		assertEquals("125", r.get("retConsDPEC.cStat"));
		assertEquals(nReg, r.get("retConsDPEC.retDPEC.infDPECReg.nRegDPEC"));
		assertEquals(chave, r.get("retConsDPEC.envDPEC.infDPEC.resNFe.chNFe"));
		assertFalse("a assinatura sai do retorno", r.toString().contains("Signature"));
	}

	@Test
	public void qrCodeNfce() throws Exception {
		String nfe = "<NFe" + NS + "><infNFe Id=\"NFe" + CHAVE + "\" versao=\"4.00\"><ide><cUF>43</cUF><dhEmi>2026-12-17T10:00:00-03:00</dhEmi>"
				+ "<tpEmis>9</tpEmis><tpAmb>2</tpAmb></ide><total><ICMSTot><vICMS>0.00</vICMS><vNF>10.00</vNF></ICMSTot></total></infNFe>"
				+ "<Signature><SignedInfo><Reference><DigestValue>abc=</DigestValue></Reference></SignedInfo></Signature></NFe>";
		// The NFe goes escaped as text inside nota, and the answer line is keyed by its nuNota,
		// here 7.
		String xml = "<notas><nota nuNota=\"7\">" + nfe.replace("<", "&lt;").replace(">", "&gt;") + "</nota></notas>";
		// versaoQrCode is left open; each call appends N or S.
		String p = EMPRESA + "opcaoEnvio=1;versao=4.00;tipo=nfce;token=SEGREDO;seqToken=000001;versaoQrCode=";

		String linha = ServidorTeste.enviar("montarQRCode", p + "N", xml).get("7");
		// The answer has the form url[...]imagem[...]: offset 4 skips "url[", and the URL ends
		// where "]imagem[" starts.
		String url = linha.substring(4, linha.indexOf("]imagem["));
		// Query for N: dhEmi and the DigestValue travel as hex of their bytes, and cHashQRCode is
		// the lowercase SHA-1 of the query followed by the token.
		String consulta = "chNFe=" + CHAVE + "&nVersao=100&tpAmb=2&dhEmi=" + Hex.encodeHexString("2026-12-17T10:00:00-03:00".getBytes())
				+ "&vNF=10.00&vICMS=0.00&digVal=" + Hex.encodeHexString("abc=".getBytes()) + "&cIdToken=000001";
		assertEquals("http://localhost:" + porta(url) + "/hom/nfce/qrcode?" + consulta + "&cHashQRCode=" + DigestUtils.sha1Hex(consulta + "SEGREDO"), url);
		// The image is the base64 text from 8 characters past "]imagem[" up to the closing ']'; it
		// must decode to a picture 150 pixels wide.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(linha.substring(linha.indexOf("]imagem[") + 8, linha.length() - 1))));
		assertEquals(150, img.getWidth());
		// a token holding '=' reaches the hash whole
		linha = ServidorTeste.enviar("montarQRCode", p.replace("SEGREDO", "SEG=REDO") + "N", xml).get("7");
		assertTrue(linha, linha.contains("&cHashQRCode=" + DigestUtils.sha1Hex(consulta + "SEG=REDO") + "]"));

		// version 2, offline layout (tpEmis 9)
		url = ServidorTeste.enviar("montarQRCode", p + "S", xml).get("7");
		// For S, fields are joined with '|': key, 2, tpAmb 2, the day 17 of dhEmi, vNF, the hex
		// DigestValue and 1 for seqToken 000001, followed by the uppercase SHA-1 of those fields
		// plus the token.
		String campos = CHAVE + "|2|2|17|10.00|" + Hex.encodeHexString("abc=".getBytes()) + "|1";
		assertTrue(url, url.startsWith("url[http://localhost:" + porta(url) + "/hom/nfce/qrcode?p=" + campos + "|"
				+ DigestUtils.sha1Hex(campos + "SEGREDO").toUpperCase() + "]imagem["));
	}

	private static String porta(String url) {
		// Takes the digits after localhost:, so the expected URL follows whatever port the
		// configuration supplied; a URL without that pattern comes back unchanged.
		return url.replaceFirst("^.*localhost:(\\d+)/.*$", "$1");
	}

	@Test
	public void certificadoInfoDaEmpresa() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(ServidorTeste.iniciar(), "certificados/teste.pfx"))) {
			// Reads the keystore that ServidorTeste created in its copy, with the password given
			// to keytool there.
			ks.load(in, "senha123".toCharArray());
		}
		X509Certificate c = (X509Certificate) ks.getCertificate("teste");
		// Minute precision in the default time zone, the same text the server must produce.
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		// certificadoInfo needs no XML; an empty body still sends the '@' and the line end.
		Map<String, String> r = ServidorTeste.enviar("certificadoInfo", EMPRESA, "");
		assertEquals(f.format(c.getNotBefore()), r.get("validadeIni"));
		assertEquals(f.format(c.getNotAfter()), r.get("validadeFim"));
	}

	@Test
	public void sha1DoArquivoSemParametrosDeEmpresa() throws Exception {
		// No company parameters are needed; the body is the file's bytes in base64, and sha1 must
		// come back as 40 lowercase hex digits.
		Map<String, String> r = ServidorTeste.enviar("sha1", "", Base64.encodeBase64String("arquivo 4".getBytes("UTF-8")));
		assertEquals("042588f17895625f980439c14a345af18eb992a6", r.get("sha1"));
	}

	@Test
	public void capaDeLoteNaoSuportada() throws Exception {
		Map<String, String> r = ServidorTeste.enviar("nfeRecepcaoCLe", EMPRESA + "opcaoEnvio=1", "<x/>");
		assertTrue(r.toString(), r.get("erro").contains("Capa de Lote"));
	}

	@Test
	public void assinaMdfe() throws Exception {
		String id = "MDFe43261299999999000191580010000000011000000010";
		Map<String, String> r = ServidorTeste.enviar("assinarXmlMDFe", EMPRESA + "opcaoEnvio=1",
				"<MDFe xmlns=\"http://www.portalfiscal.inf.br/mdfe\"><infMDFe Id=\"" + id + "\" versao=\"1.00\"><ide><cUF>43</cUF></ide></infMDFe></MDFe>");
		// This command answers under xmlAssinado with a capital A, unlike the NF-e commands'
		// xmlassinado.
		String xml = r.get("xmlAssinado");
		// The Signature, in the xmldsig namespace, must follow infMDFe directly and reference its
		// Id.
		assertTrue(xml, xml.contains("</infMDFe><Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">"));
		assertTrue(xml, xml.contains("<Reference URI=\"#" + id + "\">"));
	}
}
