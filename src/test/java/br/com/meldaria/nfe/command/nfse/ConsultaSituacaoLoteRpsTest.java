/*
 * Checks consultarSituacaoLoteRps for providers whose lot-status replies differ in layout: bh,
 * betha, infisc, etransparencia and eel. Each test first sends a lot with recepcionarLoteRps to
 * get the protocol or lot number, then queries its status and expects the final situation value
 * for that provider. A query for the unknown lot 999999 checks how failure appears: as a message
 * list in the reply, or as the "Xml retornado pela consulta é inválido." error.
 */
package br.com.meldaria.nfe.command.nfse;

import static br.com.meldaria.nfe.command.nfse.NfseTeste.PRESTADOR;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.consulta;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.enviar;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.lote;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.novo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.ServidorTeste;

import java.util.Map;

import org.junit.Test;

/**
 * The situation checks of consultarSituacaoLoteRps (verifyStatus): the stand-in reports a lot as still in processing at
 * its first status query and processed afterwards, so the answer read is the one after the retry.
 */
public class ConsultaSituacaoLoteRpsTest {
	/**
	 * Flags added to the parameters of the infisc and etransparencia calls.
	 */
	private static final String NAO_ASSINAR = ";naoAssinar;naoAssinarLoteRps";

	/**
	 * Wraps the protocol in an ABRASF status request that carries the PRESTADOR block.
	 */
	private static String situacaoAbrasf(String protocolo) {
		return consulta("ConsultarSituacaoLoteRpsEnvio", PRESTADOR + "<Protocolo>" + protocolo + "</Protocolo>");
	}

	@Test
	public void padraoRepeteEnquantoSituacao2ParaNaListaDeMensagensEFalhaSemNenhuma() throws Exception {
		for (String p : new String[] { "bh", "betha" }) {
			String protocolo = enviar("recepcionarLoteRps", p, "", lote(novo())).get("EnviarLoteRpsResposta.Protocolo");
			// After the retry the lot is expected at Situacao 4.
			assertEquals(p, "4", enviar("consultarSituacaoLoteRps", p, "", situacaoAbrasf(protocolo)).get("ConsultarSituacaoLoteRpsResposta.Situacao"));
			// For an unknown protocol, bh and betha reply with code E86 in the message list rather
			// than an "erro" key.
			assertEquals(p, "E86", enviar("consultarSituacaoLoteRps", p, "", situacaoAbrasf("999999"))
					.get("ConsultarSituacaoLoteRpsResposta.ListaMensagemRetorno.MensagemRetorno.Codigo"));
		}
		// For an unknown lot, infisc gives no status the command accepts, so the call ends in the
		// invalid-XML error.
		Map<String, String> r = enviar("consultarSituacaoLoteRps", "infisc", NAO_ASSINAR, infiscStatus("999999"));
		assertTrue(r.toString(), r.get("erro").startsWith("Xml retornado pela consulta é inválido."));
	}

	private static String infiscStatus(String lote) {
		return "<pedidoStatusLote><CNPJ>" + ServidorTeste.CNPJ + "</CNPJ><cLote>" + lote + "</cLote></pedidoStatusLote>";
	}

	@Test
	public void infiscRepeteEnquantoSit217() throws Exception {
		String lote = enviar("recepcionarLoteRps", "infisc", NAO_ASSINAR, NFSeDialetosTest.infiscLote(novo())).get("confirmaLote.cLote");
		// This call alone adds provedorInfisc, and the final sit it expects is 100.
		assertEquals("100", enviar("consultarSituacaoLoteRps", "infisc", NAO_ASSINAR + ";provedorInfisc", infiscStatus(lote)).get("resObterCriticaLote.sit"));
	}

	@Test
	public void etransparenciaRepeteEnquantoPrtXSts1Ou2EFalhaSemEle() throws Exception {
		String protocolo = enviar("recepcionarLoteRps", "etransparencia", NAO_ASSINAR, NFSeDialetosTest.etransparenciaLote(novo()))
				.get("Sdt_processarpsout.Protocolo");
		// %s takes the protocol. LOGIN is the etransparencia login block from NFSeDialetosTest.
		String consulta = "<CONSULTAPROTOCOLO xmlns=\"NFe\"><Sdt_consultaprotocoloin><Protocolo>%s</Protocolo>" + NFSeDialetosTest.LOGIN
				+ "</Sdt_consultaprotocoloin></CONSULTAPROTOCOLO>";
		assertEquals("3", enviar("consultarSituacaoLoteRps", "etransparencia", NAO_ASSINAR + ";provedorEtransparencia", String.format(consulta, protocolo))
				.get("Sdt_consultaprotocoloout.PrtXSts"));
		// The unknown protocol yields the invalid-XML error instead of a PrtXSts value.
		assertTrue(enviar("consultarSituacaoLoteRps", "etransparencia", NAO_ASSINAR + ";provedorEtransparencia", String.format(consulta, "999999"))
				.get("erro").startsWith("Xml retornado pela consulta é inválido."));
	}

	@Test
	public void eelRepeteEnquantoSituacao4EFalhaSemEla() throws Exception {
		// eel needs identificador and senha in addition to provedorEel. These calls do not use the
		// flags in NAO_ASSINAR.
		String eel = NAO_ASSINAR + ";provedorEel;identificador=" + ServidorTeste.CNPJ + ";senha=s";
		String protocolo = enviar("recepcionarLoteRps", "eel", eel, lote(novo())).get("retornoEnviarLoteRps.numeroProtocolo");
		String consulta = "<ConsultarSituacaoLoteRpsEnvio><identificacaoPrestador>" + ServidorTeste.CNPJ + "</identificacaoPrestador><numeroProtocolo>"
				+ protocolo + "</numeroProtocolo></ConsultarSituacaoLoteRpsEnvio>";
		assertEquals("1", enviar("consultarSituacaoLoteRps", "eel", eel, consulta).get("retornoConsultarSituacaoLoteRps.situacaoLoteRps"));
		// An ABRASF-form status request sent under bh with provedorEel gets no eel situation back
		// and fails with the invalid-XML error.
		assertTrue(enviar("consultarSituacaoLoteRps", "bh", ";provedorEel", situacaoAbrasf(protocolo)).get("erro")
				.startsWith("Xml retornado pela consulta é inválido."));
	}
}
