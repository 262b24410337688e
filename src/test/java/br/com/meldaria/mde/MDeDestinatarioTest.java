/*
 * Exercises the recipient-side commands of the server over its socket. The class setup issues an
 * NF-e from the head office to branch B, and that note is what distribution, the destined-notes
 * query, download and manifestation must return to B. Each test sends a command name, a
 * semicolon-separated parameter string and an XML body through ServidorTeste.enviar, then reads
 * the answer as a map keyed by dotted element paths. All tests share the server state built by the
 * setup, and the manifestation test also records a confirmation on that note. bruto talks to the
 * socket directly when an answer spans several lines.
 */
package br.com.meldaria.mde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.ServidorTeste;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The recipient's side through the server's socket, against the stand-in's national environment (AN): the
 * company (head office A) issues an NF-e to its branch B; B's commands go out with cnpj=B, which signs with
 * the head office's certificate (the branch fallback of AssinadorNFe), and B's CNPJ goes in the payloads.
 */
public class MDeDestinatarioTest {

	/**
	 * Branch CNPJ: it is the recipient in the setup's note and the requester in most distribution,
	 * query and event payloads below.
	 */
	private static final String B = "99999999000272";
	/**
	 * Access key of the note issued in the setup. The same value appears in the infNFe Id, the
	 * chNFe requests and the event Id, so changing it here keeps all of them consistent.
	 */
	private static final String CHAVE = "43261299999999000191557070000000011707000018";
	private static final String NS = " xmlns=\"http://www.portalfiscal.inf.br/nfe\"";
	/**
	 * Parameter tail appended after the cnpj in every parameter string of this class:
	 * tipoAmbiente=2 plus automatic service-flow control.
	 */
	private static final String FLUXO = ";tipoAmbiente=2;br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO=S";
	/**
	 * B's parameters with opcaoEnvio=998, which the recipient commands require (see
	 * mdeExigeOpcaoEnvio998). Tests append a versao where the service needs one.
	 */
	private static final String DE_B = "uf=RS;cnpj=" + B + FLUXO + ";opcaoEnvio=998";

	/**
	 * Runs once before every test. If the note is not authorized with cStat 100, the tests that
	 * look for CHAVE cannot pass.
	 */
	@BeforeClass
	public static void aEmiteParaB() throws Exception {
		// Synchronous batch (indSinc 1) holding one minimal NF-e whose emit is the fixture CNPJ
		// and whose dest is B. The body is sent unsigned.
		String lote = "<enviNFe" + NS + " versao=\"4.00\"><idLote>707</idLote><indSinc>1</indSinc><NFe><infNFe versao=\"4.00\" Id=\"NFe" + CHAVE
				+ "\"><ide><cUF>43</cUF><cNF>70700001</cNF><mod>55</mod><serie>707</serie><nNF>1</nNF><tpEmis>1</tpEmis><cDV>8</cDV>"
				+ "<tpAmb>2</tpAmb></ide><emit><CNPJ>" + ServidorTeste.CNPJ + "</CNPJ><xNome>EMPRESA TESTE LTDA</xNome><enderEmit><UF>RS</UF>"
				+ "</enderEmit></emit><dest><CNPJ>" + B + "</CNPJ></dest></infNFe></NFe></enviNFe>";
		// Sent as the head office with opcaoEnvio=1, unlike B's commands, which use 998.
		Map<String, String> r = ServidorTeste.enviar("nfeRecepcaoLote", "uf=RS;cnpj=" + ServidorTeste.CNPJ + FLUXO + ";opcaoEnvio=1;versao=4.00", lote);
		assertEquals(r.toString(), "100", r.get("retEnviNFe.protNFe.infProt.cStat"));
	}

	/**
	 * Wraps a request fragment (consChNFe by key, or distNSU by last NSU) in an NF-e distDFeInt
	 * 1.01 envelope for the given requesting CNPJ. This lets the same request be tried by B and by
	 * a CNPJ that is not party to the note.
	 */
	private static String dist(String cnpj, String pedido) {
		return "<distDFeInt" + NS + " versao=\"1.01\"><tpAmb>2</tpAmb><cUFAutor>43</cUFAutor><CNPJ>" + cnpj + "</CNPJ>" + pedido + "</distDFeInt>";
	}

	/**
	 * Builds B's destined-notes query resuming after ultNSU. "0" starts from the beginning, and
	 * the ultNSU of a previous answer asks only for newer entries.
	 */
	private static String consDest(String ultNSU) {
		return "<consNFeDest" + NS + " versao=\"1.01\"><tpAmb>2</tpAmb><xServ>CONSULTAR NFE DEST</xServ><CNPJ>" + B
				+ "</CNPJ><indNFe>0</indNFe><indEmi>0</indEmi><ultNSU>" + ultNSU + "</ultNSU></consNFeDest>";
	}

	@Test
	public void distribuicaoEntregaANotaAoDestinatario() throws Exception {
		String pedido = "<consChNFe><chNFe>" + CHAVE + "</chNFe></consChNFe>";
		// Distribution by key: B is the note's dest, so the note must come back.
		Map<String, String> r = ServidorTeste.enviar("nfeDistribuicaoDFe", DE_B + ";versao=1.01", dist(B, pedido));
		assertEquals(r.toString(), "138", r.get("retDistDFeInt.cStat"));
		assertEquals("procNFe_v4.00.xsd", r.get("retDistDFeInt.loteDistDFeInt.docZip.schema"));
		// docZip carries the document gzipped and then Base64-encoded, and unzip reverses both
		// steps. The result must be the full nfeProc with the protocol's chNFe inside.
		String xml = unzip(r.get("retDistDFeInt.loteDistDFeInt.docZip"));
		assertTrue(xml, xml.startsWith("<nfeProc") && xml.contains("Id=\"NFe" + CHAVE) && xml.contains("<chNFe>" + CHAVE + "</chNFe>"));
		// a CNPJ that is not party to the note gets none
		r = ServidorTeste.enviar("nfeDistribuicaoDFe", DE_B + ";versao=1.01", dist("11222333000181", pedido));
		assertEquals("137", r.get("retDistDFeInt.cStat"));
	}

	@Test
	public void distribuicaoPaginaPeloUltimoNSU() throws Exception {
		// Fifteen zeros asks for everything. Here the whole backlog fits one page, so the returned
		// ultNSU must equal maxNSU.
		Map<String, String> r = ServidorTeste.enviar("nfeDistribuicaoDFe", DE_B + ";versao=1.01", dist(B, "<distNSU><ultNSU>000000000000000</ultNSU></distNSU>"));
		assertEquals(r.toString(), "138", r.get("retDistDFeInt.cStat"));
		String ult = r.get("retDistDFeInt.ultNSU");
		assertEquals(r.get("retDistDFeInt.maxNSU"), ult);
		// Asking again from the returned ultNSU finds nothing new (137) and leaves ultNSU
		// unchanged, which is the condition a client uses to stop paging.
		r = ServidorTeste.enviar("nfeDistribuicaoDFe", DE_B + ";versao=1.01", dist(B, "<distNSU><ultNSU>" + ult + "</ultNSU></distNSU>"));
		assertEquals("137", r.get("retDistDFeInt.cStat"));
		assertEquals(ult, r.get("retDistDFeInt.ultNSU"));
	}

	@Test
	public void distribuicaoCTeEntregaOConhecimentoAoDestinatario() throws Exception {
		// CT-e key and the CT-e namespace, used to check the CT-e path end to end: issue the
		// document, then distribute it by NSU.
		String cte = "43261299999999000191577070000000011707000015", ns = " xmlns=\"http://www.portalfiscal.inf.br/cte\"";
		// CT-e batch from the head office to B. This command gets no versao parameter, and the
		// test expects 103 on receipt.
		Map<String, String> r = ServidorTeste.enviar("CteRecepcao", "uf=RS;cnpj=" + ServidorTeste.CNPJ + FLUXO + ";opcaoEnvio=1", "<enviCTe" + ns
				+ " versao=\"2.00\"><idLote>1</idLote><CTe><infCte versao=\"2.00\" Id=\"CTe" + cte + "\"><ide><cUF>43</cUF><tpAmb>2</tpAmb></ide>"
				+ "<emit><CNPJ>" + ServidorTeste.CNPJ + "</CNPJ></emit><dest><CNPJ>" + B + "</CNPJ></dest></infCte></CTe></enviCTe>");
		assertEquals(r.toString(), "103", r.get("retEnviCte.cStat"));
		// Format template whose %s is the ultNSU. The CT-e envelope is version 1.00 and, unlike
		// dist(), has no cUFAutor.
		String dist = "<distDFeInt" + ns + " versao=\"1.00\"><tpAmb>2</tpAmb><CNPJ>" + B + "</CNPJ><distNSU><ultNSU>%s</ultNSU></distNSU></distDFeInt>";
		r = ServidorTeste.enviar("cteDistribuicaoDFe", DE_B, String.format(dist, "000000000000000"));
		assertEquals(r.toString(), "138", r.get("retDistDFeInt.cStat"));
		assertEquals("procCTe_v2.00.xsd", r.get("retDistDFeInt.loteDistDFeInt.docZip.schema"));
		assertTrue(unzip(r.get("retDistDFeInt.loteDistDFeInt.docZip")).contains("<chCTe>" + cte + "</chCTe>"));
		// Asking again from the ultNSU just returned must yield nothing more.
		r = ServidorTeste.enviar("cteDistribuicaoDFe", DE_B, String.format(dist, r.get("retDistDFeInt.ultNSU")));
		assertEquals("137", r.get("retDistDFeInt.cStat"));
	}

	@Test
	public void ambienteNacionalAtendeQualquerUF() throws Exception {
		// Same request with uf=AM instead of RS. The distribution still answers 138, so the route
		// does not depend on the company's state.
		Map<String, String> r = ServidorTeste.enviar("nfeDistribuicaoDFe", DE_B.replace("uf=RS", "uf=AM") + ";versao=1.01",
				dist(B, "<consChNFe><chNFe>" + CHAVE + "</chNFe></consChNFe>"));
		assertEquals(r.toString(), "138", r.get("retDistDFeInt.cStat"));
		// A CNPJ with no documents gets 137 rather than an error, which shows the AM route also
		// works for CT-e.
		r = ServidorTeste.enviar("cteDistribuicaoDFe", DE_B.replace("uf=RS", "uf=AM"), "<distDFeInt xmlns=\"http://www.portalfiscal.inf.br/cte\" "
				+ "versao=\"1.00\"><tpAmb>2</tpAmb><CNPJ>11222333000181</CNPJ><distNSU><ultNSU>000000000000000</ultNSU></distNSU></distDFeInt>");
		assertEquals(r.toString(), "137", r.get("retDistDFeInt.cStat"));
	}

	@Test
	public void mdeExigeOpcaoEnvio998() throws Exception {
		String xml = dist(B, "<distNSU><ultNSU>000000000000000</ultNSU></distNSU>");
		// The three cases differ only in opcaoEnvio: 1, 6 and none at all. Each must come back
		// with an erro that names the parameter.
		for (String p : new String[] { ";opcaoEnvio=1", ";opcaoEnvio=6", "" }) {
			Map<String, String> r = ServidorTeste.enviar("nfeDistribuicaoDFe", "uf=RS;cnpj=" + B + FLUXO + p + ";versao=1.01", xml);
			assertTrue(r.toString(), r.get("erro").contains("opcaoEnvio"));
		}
	}

	@Test
	public void consultaNFeDestinadas() throws Exception {
		// The summary resNFe for CHAVE must be listed. Re-querying from the returned ultNSU then
		// gives 137.
		Map<String, String> r = ServidorTeste.enviar("nfeConsultaDest", DE_B + ";versao=4.00", consDest("0"));
		assertEquals(r.toString(), "138", r.get("retConsNFeDest.cStat"));
		assertEquals(CHAVE, r.get("retConsNFeDest.ret.resNFe.chNFe"));
		assertEquals("1", r.get("retConsNFeDest.ret.resNFe.cSitNFe"));
		r = ServidorTeste.enviar("nfeConsultaDest", DE_B + ";versao=4.00", consDest(r.get("retConsNFeDest.ultNSU")));
		assertEquals("137", r.get("retConsNFeDest.cStat"));
	}

	@Test
	public void downloadDaNotaDestinada() throws Exception {
		// Download by key of a note addressed to B.
		Map<String, String> r = ServidorTeste.enviar("nfeDownloadNF", DE_B + ";versao=4.00", "<downloadNFe" + NS + " versao=\"1.00\"><tpAmb>2</tpAmb>"
				+ "<xServ>DOWNLOAD NFE</xServ><CNPJ>" + B + "</CNPJ><chNFe>" + CHAVE + "</chNFe></downloadNFe>");
		// The outer cStat concerns the request and the inner retNFe cStat concerns the note
		// itself, so both levels are checked.
		assertEquals(r.toString(), "139", r.get("retDownloadNFe.cStat"));
		assertEquals("140", r.get("retDownloadNFe.retNFe.cStat"));
		assertEquals(B, r.get("retDownloadNFe.retNFe.procNFe.nfeProc.NFe.infNFe.dest.CNPJ"));
		assertEquals(CHAVE, r.get("retDownloadNFe.retNFe.procNFe.nfeProc.protNFe.infProt.chNFe"));
	}

	@Test
	public void manifestacaoAssinadaRegistradaEConsultada() throws Exception {
		// The event Id joins ID, tpEvento 210200, the key and nSeqEvento as two digits (01),
		// matching the fields inside infEvento.
		String env = "<envEvento" + NS + " versao=\"1.00\"><idLote>1</idLote><evento versao=\"1.00\"><infEvento Id=\"ID210200" + CHAVE + "01\">"
				+ "<cOrgao>91</cOrgao><tpAmb>2</tpAmb><CNPJ>" + B + "</CNPJ><chNFe>" + CHAVE + "</chNFe><dhEvento>2026-12-17T10:00:00-03:00</dhEvento>"
				+ "<tpEvento>210200</tpEvento><nSeqEvento>1</nSeqEvento><verEvento>1.00</verEvento><detEvento versao=\"1.00\">"
				+ "<descEvento>Confirmacao da Operacao</descEvento></detEvento></infEvento></evento></envEvento>";
		// The raw socket line is command:parameters@xml. Signing goes through bruto because the
		// signed XML comes back over several lines, and newlines are dropped so the checks and the
		// later payload work on a single line.
		String assinado = bruto("assinarXmlEventoMDe:" + DE_B + ";versao=4.00@" + env).replace("\n", "");
		assertTrue(assinado, assinado.startsWith("xmlassinado=<envEvento") && assinado.contains("</Signature></evento>"));

		// Only the XML after the xmlassinado= prefix is forwarded to nfeRecepcaoEvento.
		Map<String, String> r = ServidorTeste.enviar("nfeRecepcaoEvento", DE_B + ";versao=4.00", assinado.substring("xmlassinado=".length()));
		assertEquals(r.toString(), "135", r.get("retEnvEvento.retEvento.infEvento.cStat"));
		assertEquals("210200", r.get("retEnvEvento.retEvento.infEvento.tpEvento"));
		// the confirmation (1) shows in B's later query
		r = ServidorTeste.enviar("nfeConsultaDest", DE_B + ";versao=4.00", consDest("0"));
		// A fresh query from "0" must show the confirmation recorded by the event just accepted.
		assertEquals(r.toString(), "1", r.get("retConsNFeDest.ret.resNFe.cSitConf"));
	}

	/**
	 * Decodes the Base64, gunzips the bytes and reads them as UTF-8. Data that is not gzip makes
	 * GZIPInputStream throw, which fails the test.
	 */
	private static String unzip(String docZip) throws Exception {
		return IOUtils.toString(new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64(docZip))), StandardCharsets.UTF_8);
	}

	/** The whole answer to one socket line: a signed XML spans lines. */
	private static String bruto(String linha) throws Exception {
		// The port comes from conf/san-nfe.conf inside the install folder that
		// ServidorTeste.iniciar returns.
		Properties conf = new Properties();
		try (FileInputStream in = new FileInputStream(new File(ServidorTeste.iniciar(), "conf/san-nfe.conf"))) {
			conf.load(in);
		}
		try (Socket s = new Socket("localhost", Integer.parseInt(conf.getProperty("port")))) {
			Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			// The request is one line ended by a newline. The answer is read until the server
			// closes the connection, so this call blocks for as long as the server keeps the
			// connection open.
			w.write(linha + "\n");
			w.flush();
			return IOUtils.toString(s.getInputStream(), StandardCharsets.UTF_8).trim();
		}
	}
}
