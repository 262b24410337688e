/*
 * Drives the NF-e issuing commands through the shared server's socket. Small builders produce lot,
 * receipt, query and event XML carrying valid access keys, and autorizada issues a note
 * synchronously for tests that need an nProt. Each test chains commands, so values from one answer
 * (nRec, nProt, xmlassinado) feed the next request. The server and SefazStandIn live for the whole
 * run, so the tests use different note numbers.
 */
package br.com.meldaria.nfe.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.ServidorTeste;

import java.util.Map;

import org.junit.Test;

/** Authorization, consultation, voiding, cancellation and events of NF-e through the server's socket, against the SEFAZ stand-in. */
public class NFeAutorizacaoTest {

	/**
	 * Parameter prefix shared by every command here; tests append opcaoEnvio and versao, or swap
	 * the uf.
	 */
	private static final String EMPRESA = "uf=RS;cnpj=" + ServidorTeste.CNPJ
			+ ";tipoAmbiente=2;br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO=S;";
	private static final String V4 = EMPRESA + "opcaoEnvio=1;versao=4.00";
	private static final String NS = " xmlns=\"http://www.portalfiscal.inf.br/nfe\"";

	/** cUF AAMM CNPJ mod serie nNF tpEmis cNF and the mod-11 check digit. */
	private static String chave(String cUF, int nNF, int tpEmis) {
		// The parts add up to 2 + 4 + 14 + 5 + 10 + 8 = 43 digits; nNF is padded to nine digits
		// with tpEmis after it, e.g. nNF 5101 and tpEmis 1 give 0000051011.
		String c = cUF + "2612" + ServidorTeste.CNPJ + "55001" + String.format("%09d%d", nNF, tpEmis) + "12345678";
		int soma = 0;
		// Weights run from 2 to 9 starting at the rightmost digit and moving left, then restart at
		// 2.
		for (int i = 0; i < 43; i++) {
			soma += (c.charAt(42 - i) - '0') * (2 + i % 8);
		}
		// A remainder of 0 or 1 gives digit 0; any other gives 11 minus it, e.g. remainder 4 gives
		// 7.
		return c + (soma % 11 < 2 ? 0 : 11 - soma % 11);
	}

	/**
	 * A null indSinc leaves the element out, as the 2.00 lots need; each nNF adds one unsigned NFe
	 * whose Id is its key with tpEmis 1.
	 */
	private static String lote(String versao, String indSinc, String cUF, int... nNFs) {
		StringBuilder s = new StringBuilder("<enviNFe" + NS + " versao=\"" + versao + "\"><idLote>1</idLote>"
				+ (indSinc == null ? "" : "<indSinc>" + indSinc + "</indSinc>"));
		for (int n : nNFs) {
			s.append("<NFe" + NS + "><infNFe versao=\"" + versao + "\" Id=\"NFe" + chave(cUF, n, 1) + "\"><ide><cUF>" + cUF + "</cUF><nNF>" + n
					+ "</nNF><tpAmb>2</tpAmb></ide><emit><CNPJ>" + ServidorTeste.CNPJ + "</CNPJ></emit><total><vNF>10.00</vNF></total></infNFe></NFe>");
		}
		return s + "</enviNFe>";
	}

	private static String recibo(String versao, String nRec) {
		return "<consReciNFe" + NS + " versao=\"" + versao + "\"><tpAmb>2</tpAmb><nRec>" + nRec + "</nRec></consReciNFe>";
	}

	private static String consulta(String chave) {
		return "<consSitNFe" + NS + " versao=\"4.00\"><tpAmb>2</tpAmb><xServ>CONSULTAR</xServ><chNFe>" + chave + "</chNFe></consSitNFe>";
	}

	/** An event to sign: the signing commands put the namespace on evento themselves. */
	private static String evento(String tp, String chave, String cOrgao, String det) {
		return envEvento("<evento versao=\"1.00\"><infEvento Id=\"ID" + tp + chave + "01\"><cOrgao>" + cOrgao + "</cOrgao><tpAmb>2</tpAmb><CNPJ>"
				+ ServidorTeste.CNPJ + "</CNPJ><chNFe>" + chave + "</chNFe><dhEvento>2026-12-17T10:00:00-03:00</dhEvento><tpEvento>" + tp
				+ "</tpEvento><nSeqEvento>1</nSeqEvento><verEvento>1.00</verEvento><detEvento versao=\"1.00\">" + det + "</detEvento></infEvento></evento>");
	}

	private static String envEvento(String eventos) {
		return "<envEvento" + NS + " versao=\"1.00\"><idLote>1</idLote>" + eventos + "</envEvento>";
	}

	/** Authorizes one note in a synchronous lot and answers its nProt. */
	private static String autorizada(int nNF) throws Exception {
		// With indSinc 1 the protocol comes back inside the lot answer, with no receipt query.
		Map<String, String> r = ServidorTeste.enviar("nfeRecepcaoLote", V4, lote("4.00", "1", "43", nNF));
		assertEquals(r.toString(), "100", r.get("retEnviNFe.protNFe.infProt.cStat"));
		return r.get("retEnviNFe.protNFe.infProt.nProt");
	}

	@Test
	public void loteDeDuasNotasEReciboComUmProtocoloPorChave() throws Exception {
		// With xmlAssinado=true, an unsigned lot is refused with a message naming xmldsig.
		assertTrue(ServidorTeste.enviar("nfeRecepcaoLote", V4 + ";xmlAssinado=true", lote("4.00", "0", "43", 5101)).get("erro").contains("xmldsig"));

		// With indSinc 0 the lot is only received, and its nRec feeds the receipt query.
		Map<String, String> r = ServidorTeste.enviar("nfeRecepcaoLote", V4, lote("4.00", "0", "43", 5101, 5102));
		assertEquals(r.toString(), "103", r.get("retEnviNFe.cStat"));
		Map<String, String> ret = ServidorTeste.enviar("nfeRetRecepcao", V4 + ";tMed=1", recibo("4.00", r.get("retEnviNFe.infRec.nRec")));
		// the stand-in answers 105 (lot in processing) to the first query: 104 means the client waited and asked again
		assertEquals(ret.toString(), "104", ret.get("cStat"));
		for (int n : new int[] { 5101, 5102 }) {
			// Answers about single notes are keyed by access key, e.g. <key>.cStat or
			// <key>.xmlassinado.
			String k = chave("43", n, 1), assinada = r.get(k + ".xmlassinado");
			assertEquals("100", ret.get(k + ".cStat"));
			// The digest in the signed note must reappear as digVal in its protocol; the greedy .*
			// keeps the last DigestValue, the only one in a note with one signature.
			assertEquals(assinada.replaceFirst(".*<DigestValue>([^<]*)<.*", "$1"), ret.get(k + ".digVal"));
			String prot = ret.get(k + ".xmlprot");
			// xmlprot must be a protNFe for this key, with dhRecbto right after chNFe and the same
			// nProt as the flat field.
			assertTrue(prot, prot.startsWith("<protNFe") && prot.contains("<chNFe>" + k + "</chNFe><dhRecbto>")
					&& prot.contains("<nProt>" + ret.get(k + ".nProt") + "</nProt>"));
		}
	}

	@Test
	public void loteEReciboNasVersoes2e3() throws Exception {
		// V2 by the 2.00 <urls> entry; V3 for PR, whose receipt executor reads its own result name
		for (String[] c : new String[][] { { "RS", "43", "2.00", null, "infRec.dhRecbto" }, { "PR", "41", "3.10", "0", "dhRecbto" } }) {
			String p = EMPRESA.replace("uf=RS", "uf=" + c[0]) + "opcaoEnvio=1;versao=" + c[2];
			Map<String, String> r = ServidorTeste.enviar("nfeRecepcaoLote", p, lote(c[2], c[3], c[1], 5111));
			assertEquals(r.toString(), "103", r.get("retEnviNFe.cStat"));
			assertNotNull(r.toString(), r.get("retEnviNFe." + c[4]));
			r = ServidorTeste.enviar("nfeRetRecepcao", p + ";tMed=1", recibo(c[2], r.get("retEnviNFe.infRec.nRec")));
			assertEquals(r.toString(), "104", r.get("cStat"));
			// Only the per-key entries of the receipt answer show whether each note was
			// authorized.
			assertEquals("100", r.get(chave(c[1], 5111, 1) + ".cStat"));
		}
	}

	@Test
	public void consultaDaNotaCanceladaMostraOEventoDeCancelamento() throws Exception {
		// The note is authorized first so that its nProt can go into the cancellation event.
		String k = chave("43", 5121, 1), nProt = autorizada(5121);
		Map<String, String> r = ServidorTeste.enviar("nfeConsultaNF", V4, consulta(k));
		assertEquals("100", r.get("retConsSitNFe.cStat"));
		assertEquals(nProt, r.get("retConsSitNFe.protNFe.infProt.nProt"));

		// The signing command returns the signed evento under xmlassinado, and envEvento wraps it
		// in a lot before it is sent.
		r = ServidorTeste.enviar("assinarXmlEventoCancelamento", V4, evento("110111", k, "43",
				"<descEvento>Cancelamento</descEvento><nProt>" + nProt + "</nProt><xJust>Cancelamento de teste da nota</xJust>"));
		r = ServidorTeste.enviar("nfeRecepcaoEventoCancelamento", V4, envEvento(r.get("xmlassinado")));
		assertEquals(r.toString(), "135", r.get("retEnvEvento.retEvento.infEvento.cStat"));
		assertTrue(r.get("xmlretevento").startsWith("<retEvento"));

		// With codEventoCanc=true, the cancellation's answer is added under keys prefixed with its
		// event type, 110111.
		r = ServidorTeste.enviar("nfeConsultaNF", V4 + ";codEventoCanc=true", consulta(k));
		assertEquals("101", r.get("retConsSitNFe.cStat"));
		assertEquals("135", r.get("110111.retConsSitNFe.procEventoNFe.retEvento.infEvento.cStat"));
	}

	@Test
	public void cartaDeCorrecaoAssinadaEnviadaESemAssinaturaRecusada() throws Exception {
		String k = chave("43", 5131, 1);
		autorizada(5131);
		String cce = evento("110110", k, "43", "<descEvento>Carta de Correção</descEvento><xCorrecao>Correção do endereço do destinatário</xCorrecao>"
				+ "<xCondUso>A Carta de Correção é disciplinada pelo § 1º-A do art. 7º do Convênio S/N, de 15 de dezembro de 1970</xCondUso>");
		// Sent unsigned, the event is refused with a message naming xmldsig.
		assertTrue(ServidorTeste.enviar("recepcaoEvento", V4, cce).get("erro").contains("xmldsig"));
		Map<String, String> r = ServidorTeste.enviar("assinarCartaCorrecao", V4, cce);
		r = ServidorTeste.enviar("recepcaoEvento", V4, envEvento(r.get("xmlassinado")));
		assertEquals(r.toString(), "135", r.get("retEnvEvento.retEvento.infEvento.cStat"));
		// xEvento must come back with its accented characters intact after the UTF-8 round trip
		// through the socket.
		assertEquals("Carta de Correção", r.get("retEnvEvento.retEvento.infEvento.xEvento"));
	}

	@Test
	public void epecDeDuasNotasNoAmbienteNacionalRespondidoPorChave() throws Exception {
		// Both keys use tpEmis 4, the events go to cOrgao 91, and every call uses opcaoEnvio 998.
		String k = chave("43", 5141, 4), k2 = chave("43", 5142, 4), an = EMPRESA + "opcaoEnvio=998;versao=4.00";
		String det = "<descEvento>EPEC</descEvento><cOrgaoAutor>43</cOrgaoAutor><tpAutor>1</tpAutor><verAplic>1.0</verAplic>"
				+ "<dhEmi>2026-12-17T10:00:00-03:00</dhEmi><tpNF>1</tpNF><IE>0240000000</IE><dest><UF>SP</UF><CNPJ>11222333000181</CNPJ></dest>";
		// Each event is signed by its own call, and the two signed events are joined into one
		// envEvento.
		String assinado = envEvento(ServidorTeste.enviar("assinarXmlEventoEpec", an, evento("110140", k, "91", det)).get("xmlassinado")
				+ ServidorTeste.enviar("assinarXmlEventoEpec", an, evento("110140", k2, "91", det)).get("xmlassinado"));
		// A valid lot yields no key=value lines, hence an empty map.
		assertTrue(ServidorTeste.enviar("validarXmlEpec", an, assinado).isEmpty());
		Map<String, String> r = ServidorTeste.enviar("nfeRecepcaoEventoEpec", an, assinado);
		for (String chave : new String[] { k, k2 }) {
			// The answer holds one set of entries per event, each prefixed by its access key.
			assertEquals(r.toString(), "136", r.get(chave + ".retEvento.infEvento.cStat"));
			assertTrue(r.get(chave + ".xmlretevento").matches("<retEvento .*</retEvento>"));
		}
		// The same lot sent with opcaoEnvio 997 is refused with a message mentioning São Paulo.
		assertTrue(ServidorTeste.enviar("nfeRecepcaoEventoEpec", an.replace("998", "997"), assinado).get("erro").contains("São Paulo"));
	}

	@Test
	public void inutilizacaoDaFaixaUmaVez() throws Exception {
		String inut = "<inutNFe" + NS + " versao=\"4.00\"><infInut Id=\"ID432699999999000191550051000000001000000003\"><tpAmb>2</tpAmb>"
				+ "<xServ>INUTILIZAR</xServ><cUF>43</cUF><ano>26</ano><CNPJ>" + ServidorTeste.CNPJ + "</CNPJ><mod>55</mod><serie>51</serie>"
				+ "<nNFIni>1</nNFIni><nNFFin>3</nNFFin><xJust>Numeracao pulada por falha no sistema</xJust></infInut></inutNFe>";
		// The range 1 to 3 of series 51 can be used only once per run, because the server and
		// SefazStandIn outlive the test; a second identical request must get 256.
		Map<String, String> r = ServidorTeste.enviar("nfeInutilizacaoNF", V4, inut);
		assertEquals(r.toString(), "102", r.get("retInutNFe.infInut.cStat"));
		assertEquals("3", r.get("retInutNFe.infInut.nNFFin"));
		assertEquals("256", ServidorTeste.enviar("nfeInutilizacaoNF", V4, inut).get("retInutNFe.infInut.cStat"));
	}

	@Test
	public void cancelamentoV2AssinadoAntes() throws Exception {
		String k = chave("43", 5151, 1), v2 = EMPRESA + "opcaoEnvio=1;versao=2.00";
		String canc = "<cancNFe" + NS + " versao=\"2.00\"><infCanc Id=\"ID" + k + "\"><tpAmb>2</tpAmb><xServ>CANCELAR</xServ><chNFe>" + k
				+ "</chNFe><nProt>" + autorizada(5151) + "</nProt><xJust>Cancelamento de teste da nota</xJust></infCanc></cancNFe>";
		// Signed by its own command first, then sent with xmlAssinado=true.
		String assinado = ServidorTeste.enviar("assinarXmlCancelamento", v2, canc).get("xmlassinado");
		Map<String, String> r = ServidorTeste.enviar("nfeCancelamentoNF", v2 + ";xmlAssinado=true", assinado);
		assertEquals(r.toString(), "101", r.get("retCancNFe.infCanc.cStat"));
		assertTrue(r.get("xmlretcanc").startsWith("<retCancNFe"));
	}

	@Test
	public void assinaEValidaNotaEProcessada() throws Exception {
		String k = chave("43", 5161, 1), lote = lote("4.00", "0", "43", 5161);
		// assinarXml answers each note of the lot under <key>.xmlassinado.
		String nfe = ServidorTeste.enviar("assinarXml", V4, lote).get(k + ".xmlassinado");
		assertTrue(nfe, nfe.contains("<Signature"));
		assertTrue(ServidorTeste.enviar("validarNota", V4, lote).isEmpty());
		// A non-numeric idLote fails schema validation, and the message starts with the
		// validator's cvc- code.
		assertTrue(ServidorTeste.enviar("validarNota", V4, lote.replace("<idLote>1", "<idLote>X")).get("erro").startsWith("cvc-"));

		// A processed note: the signed NFe plus a minimal protNFe inside nfeProc.
		String proc = "<nfeProc" + NS + " versao=\"4.00\">" + nfe + "<protNFe versao=\"4.00\"><infProt><tpAmb>2</tpAmb><verAplic>1</verAplic><chNFe>" + k
				+ "</chNFe><cStat>100</cStat></infProt></protNFe></nfeProc>";
		assertTrue(ServidorTeste.enviar("validarXmlEnvio", V4, proc).isEmpty());
		// Without its Signature the processed note is invalid; the truncated copy that follows
		// keeps 1 of the 10 characters of </nfeProc>, leaving a trailing '<'.
		assertTrue(ServidorTeste.enviar("validarXmlEnvio", V4, proc.replaceFirst("<Signature.*</Signature>", "")).containsKey("erro"));
		// a document cut short leaves no error behind for the next one
		assertTrue(ServidorTeste.enviar("validarXmlEnvio", V4, proc.substring(0, proc.length() - 9)).containsKey("erro"));
		assertTrue(ServidorTeste.enviar("validarXmlEnvio", V4, proc).isEmpty());
	}
}
