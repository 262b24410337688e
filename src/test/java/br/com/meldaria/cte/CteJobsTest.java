/*
 * Sends each CT-e command through ServidorTeste.enviar as a command name, a semicolon-separated
 * parameter string and an XML body, and reads back a string map whose keys are dotted element
 * paths or "erro". Small builders put together access keys, CT-e documents, batches and
 * cancellation events from the shared CNPJ. Each test passes its own nCT, so no two tests use the
 * same key. The tests check accepted inputs through cStat codes and signatures, and rejected
 * inputs through the text of the error.
 */
package br.com.meldaria.cte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.ServidorTeste;

import java.util.Map;

import org.junit.Test;

/** Every CT-e command through the server's socket, against the SEFAZ stand-in. */
public class CteJobsTest {

	/**
	 * Ends with "opcaoEnvio=" and no value, so callers append the option; the status test sends it
	 * bare to get the missing-parameter error.
	 */
	private static final String EMPRESA = "uf=RS;cnpj=" + ServidorTeste.CNPJ
			+ ";tipoAmbiente=2;br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO=S;opcaoEnvio=";
	/**
	 * Appends send option 1, which the status test shows is accepted.
	 */
	private static final String P = EMPRESA + "1";
	/**
	 * The leading space lets it be spliced straight after a tag name.
	 */
	private static final String NS = " xmlns=\"http://www.portalfiscal.inf.br/cte\"";

	/** cUF AAMM CNPJ mod serie nCT tpEmis cCT cDV (the digit is not checked by anyone here). */
	private static String chave(String mod, int nCT) {
		// Parts are 6 fixed digits, the CNPJ, a 2-digit model, series 001, nCT padded to 9 digits
		// and 10 fixed digits; with a 14-digit CNPJ that is 6+14+2+3+9+10 = 44, and nCT 1 becomes
		// 000000001.
		return "432612" + ServidorTeste.CNPJ + mod + "001" + String.format("%09d", nCT) + "1123456780";
	}

	private static String cte(String raiz, String chave, String cUF) {
		// Only the CTeOS root gets a versao attribute; cUF goes into ide, so it can differ from
		// the uf parameter.
		return "<" + raiz + NS + (raiz.equals("CTeOS") ? " versao=\"2.00\"" : "") + "><infCte versao=\"2.00\" Id=\"CTe" + chave + "\"><ide><cUF>" + cUF
				+ "</cUF><tpAmb>2</tpAmb></ide><emit><CNPJ>" + ServidorTeste.CNPJ + "</CNPJ></emit></infCte></" + raiz + ">";
	}

	private static String lote(String cte) {
		return "<enviCTe" + NS + " versao=\"2.00\"><idLote>1</idLote>" + cte + "</enviCTe>";
	}

	private static String evento(String chave, String nProt) {
		// The Id is "ID", event type 110111, the key and sequence 01, which matches tpEvento and
		// nSeqEvento in the body.
		return "<eventoCTe" + NS + " versao=\"2.00\"><infEvento Id=\"ID110111" + chave + "01\"><cOrgao>43</cOrgao><tpAmb>2</tpAmb><CNPJ>"
				+ ServidorTeste.CNPJ + "</CNPJ><chCTe>" + chave + "</chCTe><dhEvento>2026-12-17T10:00:00-03:00</dhEvento><tpEvento>110111</tpEvento>"
				+ "<nSeqEvento>1</nSeqEvento><detEvento versaoEvento=\"2.00\"><evCancCTe><descEvento>Cancelamento</descEvento><nProt>" + nProt
				+ "</nProt><xJust>Cancelado por erro de digitacao</xJust></evCancCTe></detEvento></infEvento></eventoCTe>";
	}

	@Test
	public void statusServicoAceitaSefazESvcRsSpERecusaOutraOpcaoEnvio() throws Exception {
		String status = "<consStatServCte" + NS + " versao=\"2.00\"><tpAmb>2</tpAmb><xServ>STATUS</xServ></consStatServCte>";
		// Options 1, 7 and 8 must all answer 107 for cUF 43; option 3 is refused as invalid.
		for (String opcao : new String[] { "1", "7", "8" }) {
			Map<String, String> r = ServidorTeste.enviar("CteStatusServico", EMPRESA + opcao, status);
			assertEquals(r.toString(), "107", r.get("retConsStatServCte.cStat"));
			assertEquals("43", r.get("retConsStatServCte.cUF"));
		}
		assertTrue(ServidorTeste.enviar("CteStatusServico", EMPRESA + "3", status).get("erro").contains("'opcaoEnvio' com conteudo inv"));
		assertTrue(ServidorTeste.enviar("CteStatusServico", EMPRESA, status).get("erro").contains("informar o par\u00e2metro: 'opcaoEnvio'"));
	}

	@Test
	public void loteRecebeReciboEDepoisOsProtocolosRepetindoAConsultaNo105() throws Exception {
		String ch = chave("57", 1);
		// uf=SP with a CT-e whose cUF is 43 must be refused with uf.invalida=true.
		assertTrue(ServidorTeste.enviar("CteRecepcao", P.replace("uf=RS", "uf=SP"), lote(cte("CTe", ch, "43"))).get("erro").contains("uf.invalida=true"));
		Map<String, String> r = ServidorTeste.enviar("CteRecepcao", P, lote(cte("CTe", ch, "43")));
		assertEquals(r.toString(), "103", r.get("retEnviCte.cStat"));
		assertTrue(r.get(ch + ".xmlassinado").contains("<Signature"));
		// The nRec from the batch reply becomes the receipt query.
		String recibo = "<consReciCTe" + NS + " versao=\"2.00\"><tpAmb>2</tpAmb><nRec>" + r.get("retEnviCte.infRec.nRec") + "</nRec></consReciCTe>";
		// Without tMed the receipt query is refused with an error that names that parameter.
		assertTrue(ServidorTeste.enviar("CteRetRecepcao", P, recibo).get("erro").contains("tMed"));
		// the stand-in answers 105 at the first look: only the client's retry reaches 104
		r = ServidorTeste.enviar("CteRetRecepcao", P + ";tMed=1", recibo);
		assertEquals(r.toString(), "104", r.get("retConsReciCTe.cStat"));
		assertEquals(ch, r.get("retConsReciCTe.protCTe.infProt.chCTe"));
		assertEquals("100", r.get("retConsReciCTe.protCTe.infProt.cStat"));
	}

	@Test
	public void loteSincronoDevolveORetCTeComProtocolo() throws Exception {
		String ch = chave("57", 2);
		// ehCTeSincrono=S sends a single CT-e without the enviCTe wrapper, and the protocol comes
		// back directly under retCTe.
		Map<String, String> r = ServidorTeste.enviar("CteRecepcaoSinc", P + ";ehCTeSincrono=S", cte("CTe", ch, "43"));
		assertEquals(r.toString(), "100", r.get("retCTe.protCTe.infProt.cStat"));
		assertEquals(ch, r.get("retCTe.protCTe.infProt.chCTe"));
		assertTrue(r.get(ch + ".xmlassinado").startsWith("<CTe"));
	}

	@Test
	public void cteOSAutorizadoNaRecepcao() throws Exception {
		// Model 67 key for the CTeOS root, with the answer read under retCTeOS.
		String ch = chave("67", 3);
		Map<String, String> r = ServidorTeste.enviar("CteRecepcaoOS", P, cte("CTeOS", ch, "43"));
		assertEquals(r.toString(), "100", r.get("retCTeOS.protCTe.infProt.cStat"));
		assertEquals(ch, r.get("retCTeOS.protCTe.infProt.chCTe"));
	}

	@Test
	public void cancelamentoNumaChaveAutorizadaFicaNaConsulta() throws Exception {
		String ch = chave("57", 4);
		// A new CT-e is authorized first so that the cancellation event can quote its nProt.
		String nProt = ServidorTeste.enviar("CteRecepcaoSinc", P + ";ehCTeSincrono=S", cte("CTe", ch, "43")).get("retCTe.protCTe.infProt.nProt");
		Map<String, String> r = ServidorTeste.enviar("CteRecepcaoEvento", P, evento(ch, nProt));
		assertEquals(r.toString(), "135", r.get("retEventoCTe.infEvento.cStat"));
		assertTrue(r.get("xmlretevento").startsWith("<retEventoCTe"));
		r = ServidorTeste.enviar("CteConsultaProtocolo", P,
				"<consSitCTe" + NS + " versao=\"2.00\"><tpAmb>2</tpAmb><xServ>CONSULTAR</xServ><chCTe>" + ch + "</chCTe></consSitCTe>");
		// 101 on the situation query, with the 110111 event inside procEventoCTe, shows the
		// cancellation is recorded against the key.
		assertEquals(r.toString(), "101", r.get("retConsSitCTe.cStat"));
		assertEquals("110111", r.get("retConsSitCTe.procEventoCTe.retEventoCTe.infEvento.tpEvento"));
	}

	@Test
	public void inutilizacaoHomologaAFaixa() throws Exception {
		// After ID43 and the CNPJ come model 57, series 001, then nCTIni 000000100 and nCTFin
		// 000000109, each 9 digits, matching the range 100 to 109 in the body.
		Map<String, String> r = ServidorTeste.enviar("CteInutilizacao", P, "<inutCTe" + NS + " versao=\"2.00\"><infInut Id=\"ID43" + ServidorTeste.CNPJ
				+ "57001000000100000000109\"><tpAmb>2</tpAmb><xServ>INUTILIZAR</xServ><cUF>43</cUF><ano>26</ano><CNPJ>" + ServidorTeste.CNPJ
				+ "</CNPJ><mod>57</mod><serie>1</serie><nCTIni>100</nCTIni><nCTFin>109</nCTFin><xJust>Numeracao pulada por erro do sistema</xJust>"
				+ "</infInut></inutCTe>");
		assertEquals(r.toString(), "102", r.get("retInutCTe.infInut.cStat"));
		assertEquals("109", r.get("retInutCTe.infInut.nCTFin"));
	}

	@Test
	public void consultaCadastroPeloExecutorDoCadastro() throws Exception {
		Map<String, String> r = ServidorTeste.enviar("CteConsultaCadastro", P, "<ConsCad" + NS
				+ " versao=\"2.00\"><infCons><xServ>CONS-CAD</xServ><UF>SP</UF><CNPJ>11222333000181</CNPJ></infCons></ConsCad>");
		assertEquals(r.toString(), "111", r.get("retConsCad.infCons.cStat"));
		assertEquals("1", r.get("retConsCad.infCons.infCad.indCredCTe"));
	}

	@Test
	public void assinaturaEValidacaoDoCTeEDoEnvio() throws Exception {
		String ch = chave("57", 5);
		// The signed CT-e is read back under its own key followed by .xmlassinado.
		String assinado = ServidorTeste.enviar("CteAssinarXml", P, lote(cte("CTe", ch, "43"))).get(ch + ".xmlassinado");
		assertTrue(assinado, assinado.contains("<Signature"));
		assertFalse(ServidorTeste.enviar("ValidarCTe", P, lote(cte("CTe", ch, "43"))).containsKey("erro"));
		// A minimal protCTe: the cteProc that holds it must pass validation, and the same cteProc
		// without it must fail.
		String prot = "<protCTe versao=\"2.00\"><infProt><tpAmb>2</tpAmb><verAplic>X</verAplic><chCTe>" + ch + "</chCTe><cStat>100</cStat></infProt></protCTe>";
		assertFalse(ServidorTeste.enviar("CteValidarXmlEnvio", P, "<cteProc" + NS + " versao=\"2.00\">" + assinado + prot + "</cteProc>").containsKey("erro"));
		assertTrue(ServidorTeste.enviar("CteValidarXmlEnvio", P, "<cteProc" + NS + " versao=\"2.00\">" + assinado + "</cteProc>").containsKey("erro"));
	}

	@Test
	public void assinaturaEValidacaoDoEvento() throws Exception {
		String ch = chave("57", 6);
		// The unsigned event fails validation; the copy signed by CteAssinarXmlEvento passes.
		assertTrue(ServidorTeste.enviar("CteValidarXmlEvento", P, evento(ch, "143260000000001")).containsKey("erro"));
		String assinado = ServidorTeste.enviar("CteAssinarXmlEvento", P, evento(ch, "143260000000001")).get("xmlassinado");
		assertTrue(assinado, assinado.startsWith("<eventoCTe") && assinado.contains("<Signature"));
		assertFalse(ServidorTeste.enviar("CteValidarXmlEvento", P, assinado).containsKey("erro"));
	}

	@Test
	public void qrCodeComAChaveEOAmbiente() throws Exception {
		String ch = chave("57", 7);
		// The CT-e is escaped as text inside cte, and the key and environment also travel as
		// parameters.
		Map<String, String> r = ServidorTeste.enviar("QRCode", P + ";chCTe=" + ch + ";tpAmb=2;tipoEmissao=1",
				"<ctes><cte>" + cte("CTe", ch, "43").replace("<", "&lt;").replace(">", "&gt;") + "</cte></ctes>");
		// The homologation form ends in /hom/cte/QRCode with chCTe and tpAmb=2.
		assertTrue(r.toString(), r.get("ctes.cte.qrCodCTe").endsWith("/hom/cte/QRCode?chCTe=" + ch + "&tpAmb=2"));

		// two CT-e: each is keyed by its own infCte Id (the second one's entry comes last)
		String ch2 = chave("57", 8);
		r = ServidorTeste.enviar("QRCode", P + ";chCTe=" + ch + ";tpAmb=2;tipoEmissao=1", "<ctes><cte>" + cte("CTe", ch, "43").replace("<", "&lt;").replace(">", "&gt;")
				+ "</cte><cte>" + cte("CTe", ch2, "43").replace("<", "&lt;").replace(">", "&gt;") + "</cte></ctes>");
		// The chCTe parameter still names the first key, yet the last entry carries ch2.
		assertTrue(r.toString(), r.get("ctes.cte.qrCodCTe").endsWith("/hom/cte/QRCode?chCTe=" + ch2 + "&tpAmb=2"));
	}
}
