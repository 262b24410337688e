package br.com.meldaria.nfe.command.nfse;

import static br.com.meldaria.nfe.command.nfse.NfseTeste.PRESTADOR;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.cancelamento;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.consulta;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.emitir;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.enviar;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The request schemas each provider lists in provedores-nfse.xml (validarXml on by default). */
public class NfseSchemasTest {

	@Test
	public void pedidoBomPassaEPedidoForaDoEsquemaERecusado() throws Exception {
		String[] e = emitir("bh"); // lot and lot query, both validated
		assertNotNull(enviar("cancelarNfse", "bh", "", cancelamento(e[2])).get("CancelarNfseResposta.RetCancelamento.NfseCancelamento.Confirmacao.DataHora"));
		assertTrue(enviar("consultarLoteRps", "bh", "", consulta("ConsultarLoteRpsEnvio", PRESTADOR)).get("erro").contains("Protocolo"));
		assertTrue(enviar("consultarNfse", "saopaulo", "", "<p1:PedidoConsultaNFe xmlns:p1=\"http://www.prefeitura.sp.gov.br/nfe\"/>").get("erro")
				.contains("Cabecalho"));
	}
}
