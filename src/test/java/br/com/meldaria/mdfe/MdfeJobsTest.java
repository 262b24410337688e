/*
 * Drives the MDF-e commands of the server through ServidorTeste.enviar, using the head-office
 * parameters of P except where opcaoEnvio itself is under test. chave turns a number into an
 * access key, mdfe wraps that key in a minimal MDFe, and lote wraps the MDFe in a one-document
 * enviMDFe batch. Each test uses its own number, so its key differs from the others'. The closing
 * test reads the not-closed list, signs a closing event with the protocol it finds there, and then
 * checks both the list and the situation query.
 */
package br.com.meldaria.mdfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.ServidorTeste;

import java.util.Map;

import org.junit.Test;

/** Every MDF-e command through the server's socket, against the SEFAZ stand-in of the national environment (AN). */
public class MdfeJobsTest {

	/**
	 * Ends in opcaoEnvio= with no value, so callers append one. Used bare, it sends an empty
	 * opcaoEnvio.
	 */
	private static final String EMPRESA = "uf=RS;cnpj=" + ServidorTeste.CNPJ
			+ ";tipoAmbiente=2;br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO=S;opcaoEnvio=";
	private static final String P = EMPRESA + "1";
	private static final String NS = " xmlns=\"http://www.portalfiscal.inf.br/mdfe\"";
	private static final String NAO_ENCERRADOS = "<consMDFeNaoEnc" + NS + " versao=\"1.00\"><tpAmb>2</tpAmb>"
			+ "<xServ>CONSULTAR N\u00c3O ENCERRADOS</xServ><CNPJ>" + ServidorTeste.CNPJ + "</CNPJ></consMDFeNaoEnc>";

	/**
	 * Pads nMDF to nine digits between fixed parts; for example, chave(3) contains 000000003.
	 */
	private static String chave(int nMDF) {
		return "432612" + ServidorTeste.CNPJ + "58001" + String.format("%09d", nMDF) + "1123456780";
	}

	private static String mdfe(String chave) {
		return "<MDFe" + NS + "><infMDFe versao=\"1.00\" Id=\"MDFe" + chave + "\"><ide><cUF>43</cUF><tpAmb>2</tpAmb></ide><emit><CNPJ>"
				+ ServidorTeste.CNPJ + "</CNPJ></emit></infMDFe></MDFe>";
	}

	private static String lote(String chave) {
		return "<enviMDFe" + NS + " versao=\"1.00\"><idLote>1</idLote>" + mdfe(chave) + "</enviMDFe>";
	}

	@Test
	public void statusServicoVaiAoANComQualquerOpcaoEnvioMasNaoSemEla() throws Exception {
		String status = "<consStatServMDFe" + NS + " versao=\"1.00\"><tpAmb>2</tpAmb><xServ>STATUS</xServ></consStatServMDFe>";
		// the MDF-e URLs are kept under AN only: the RS company reaches them whatever opcaoEnvio says
		Map<String, String> r = ServidorTeste.enviar("mdfeStatusServico", EMPRESA + "999", status);
		assertEquals(r.toString(), "107", r.get("retConsStatServMDFe.cStat"));
		// An empty opcaoEnvio is rejected with an error that quotes the parameter name.
		assertTrue(ServidorTeste.enviar("mdfeStatusServico", EMPRESA, status).get("erro").contains("'opcaoEnvio'"));
	}

	@Test
	public void loteRecebeReciboEDepoisOProtocoloRepetindoAConsultaNo105() throws Exception {
		String ch = chave(1);
		Map<String, String> r = ServidorTeste.enviar("mdfeRecepcao", P, lote(ch));
		assertEquals(r.toString(), "103", r.get("retEnviMDFe.cStat"));
		// The receipt query carries the nRec returned by the batch.
		String recibo = "<consReciMDFe" + NS + " versao=\"1.00\"><tpAmb>2</tpAmb><nRec>" + r.get("retEnviMDFe.infRec.nRec") + "</nRec></consReciMDFe>";
		// Without tMed, the receipt query fails with an error that names tMed.
		assertTrue(ServidorTeste.enviar("mdfeRetRecepcao", P, recibo).get("erro").contains("tMed"));
		// the stand-in answers 105 at the first look: only the client's retry reaches 104
		r = ServidorTeste.enviar("mdfeRetRecepcao", P + ";tMed=1", recibo);
		assertEquals(r.toString(), "104", r.get("retConsReciMDFe.cStat"));
		assertEquals(ch, r.get("retConsReciMDFe.protMDFe.infProt.chMDFe"));
		assertEquals("100", r.get("retConsReciMDFe.protMDFe.infProt.cStat"));
	}

	@Test
	public void encerramentoTiraOMDFeDosNaoEncerrados() throws Exception {
		String ch = chave(2);
		assertEquals("103", ServidorTeste.enviar("mdfeRecepcao", P, lote(ch)).get("retEnviMDFe.cStat"));
		Map<String, String> r = ServidorTeste.enviar("mdfeConsNaoEnc", P, NAO_ENCERRADOS);
		assertEquals(r.toString(), ch, r.get("retConsMDFeNaoEnc.infMDFe.chMDFe")); // the last one received is listed last
		// The closing event carries the nProt read from the not-closed list, so it must follow
		// that query. The signed result comes back under the key xmlassinado, lowercase, unlike
		// the xmlAssinado key of mdfeAssinarXml.
		String evento = ServidorTeste.enviar("mdfeAssinarEventoXml", P, "<eventoMDFe><infEvento Id=\"ID110112" + ch + "01\"><cOrgao>43</cOrgao>"
				+ "<tpAmb>2</tpAmb><CNPJ>" + ServidorTeste.CNPJ + "</CNPJ><chMDFe>" + ch + "</chMDFe><dhEvento>2026-12-17T10:00:00-03:00</dhEvento>"
				+ "<tpEvento>110112</tpEvento><nSeqEvento>1</nSeqEvento><detEvento versaoEvento=\"1.00\"><evEncMDFe><descEvento>Encerramento</descEvento>"
				+ "<nProt>" + r.get("retConsMDFeNaoEnc.infMDFe.nProt") + "</nProt><dtEnc>2026-12-17</dtEnc><cUF>43</cUF><cMun>4314902</cMun>"
				+ "</evEncMDFe></detEvento></infEvento></eventoMDFe>").get("xmlassinado");
		assertTrue(String.valueOf(evento), evento.startsWith("<eventoMDFe") && evento.contains("<Signature"));
		r = ServidorTeste.enviar("mdfeRecepcaoEvento", P, evento);
		assertEquals(r.toString(), "135", r.get("retEventoMDFe.infEvento.cStat"));
		// Once the event is accepted, the key must no longer be the listed chMDFe.
		assertNotEquals(ch, ServidorTeste.enviar("mdfeConsNaoEnc", P, NAO_ENCERRADOS).get("retConsMDFeNaoEnc.infMDFe.chMDFe"));
		// The situation query must show the closing event as the document's latest event.
		r = ServidorTeste.enviar("mdfeConsulta", P,
				"<consSitMDFe" + NS + " versao=\"1.00\"><tpAmb>2</tpAmb><xServ>CONSULTAR</xServ><chMDFe>" + ch + "</chMDFe></consSitMDFe>");
		assertEquals(r.toString(), "132", r.get("retConsSitMDFe.cStat"));
		assertEquals("110112", r.get("retConsSitMDFe.procEventoMDFe.retEventoMDFe.infEvento.tpEvento"));
	}

	@Test
	public void assinaturaEValidacaoDoMDFe() throws Exception {
		String ch = chave(3);
		// Both command names must return the batch signed.
		assertTrue(ServidorTeste.enviar("mdfeAssinarXml", P, lote(ch)).get("xmlAssinado").contains("<Signature"));
		assertTrue(ServidorTeste.enviar("assinarXmlMDFe", P, lote(ch)).get("xmlAssinado").contains("<Signature"));
		assertFalse(ServidorTeste.enviar("validarMDFe", P, lote(ch)).containsKey("erro"));
		// With idLote removed from the batch, validation must report erro.
		assertTrue(ServidorTeste.enviar("validarMDFe", P, lote(ch).replace("<idLote>1</idLote>", "")).containsKey("erro"));
	}

	@Test
	public void qrCodeComAChaveEOAmbiente() throws Exception {
		String ch = chave(4);
		// The MDFe XML is escaped into the text of mdfe, so it travels as one string inside the
		// mdfes list. chMDFe and tpAmb are also passed as parameters.
		Map<String, String> r = ServidorTeste.enviar("montarQRCodeMDFe", P + ";chMDFe=" + ch + ";tpAmb=2;tipoEmissao=1",
				"<mdfes><mdfe>" + mdfe(ch).replace("<", "&lt;").replace(">", "&gt;") + "</mdfe></mdfes>");
		assertTrue(r.toString(), r.get("mdfes.mdfe.qrCodMDFe").endsWith("/hom/mdfe/QRCode?chMDFe=" + ch + "&tpAmb=2"));

		// two MDF-e and no chMDFe: each is keyed by its own infMDFe Id (the second one's entry comes last)
		String ch2 = chave(9);
		// With no chMDFe parameter, the key for each QR code comes from its document's infMDFe Id.
		r = ServidorTeste.enviar("montarQRCodeMDFe", P + ";tpAmb=2;tipoEmissao=1", "<mdfes><mdfe>" + mdfe(ch).replace("<", "&lt;").replace(">", "&gt;")
				+ "</mdfe><mdfe>" + mdfe(ch2).replace("<", "&lt;").replace(">", "&gt;") + "</mdfe></mdfes>");
		assertTrue(r.toString(), r.get("mdfes.mdfe.qrCodMDFe").endsWith("/hom/mdfe/QRCode?chMDFe=" + ch2 + "&tpAmb=2"));
	}
}
