/*
 * Sends two-RPS lots to geisweb and system, then looks up and cancels a note, reading each answer
 * from the root that provider uses: an asynchronous protocol then a lookup by RPS for geisweb, a
 * synchronous note list then a range query for system.
 */
package br.com.meldaria.nfe.command.nfse;

import static br.com.meldaria.nfe.command.nfse.NfseTeste.PRESTADOR;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.cancelamento;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.consulta;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.enviar;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.lote;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.novo;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.porRps;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.rps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Answers read from the element each provider answers in. */
public class NfseRespostasTest {
	private static final String COMP = ".CompNfse.Nfse.InfNfse.";

	/**
	 * Adds RPS n+1 to the one-RPS lot for n, sets QuantidadeRps to 2 and renames the root, so the
	 * same lot fits the synchronous envelope.
	 */
	private static String loteDeDois(String raiz, int n) {
		return lote(n).replace("<QuantidadeRps>1</QuantidadeRps>", "<QuantidadeRps>2</QuantidadeRps>").replace("</ListaRps>", rps(n + 1) + "</ListaRps>")
				.replace("EnviarLoteRpsEnvio", raiz);
	}

	@Test
	public void geiswebESystemLeemAResposta() throws Exception {
		int n = novo();
		// The lot takes n and n+1; this call's result is not used.
		novo();
		assertNotNull(enviar("recepcionarLoteRps", "geisweb", "", loteDeDois("EnviarLoteRpsEnvio", n)).get("EnviarLoteRpsResposta.Protocolo"));
		// Only the second RPS, n+1, is looked up and then cancelled.
		String nota = enviar("consultarNfsePorRps", "geisweb", "", porRps(n + 1)).get("ConsultarNfseRpsResposta" + COMP + "Numero");
		assertNotNull(nota);
		assertNotNull(enviar("cancelarNfse", "geisweb", "", cancelamento(nota))
				.get("CancelarNfseResposta.RetCancelamento.NfseCancelamento.Confirmacao.DataHora"));

		n = novo();
		novo();
		nota = enviar("recepcionarLoteRps", "system", "", loteDeDois("EnviarLoteRpsSincronoEnvio", n)).get("EnviarLoteRpsSincronoResposta.ListaNfse" + COMP + "Numero");
		// The range uses the one note number as both bounds; that note must belong to RPS n+1.
		assertEquals(String.valueOf(n + 1), enviar("consultarNfse", "system", "", consulta("ConsultarNfseFaixaEnvio", PRESTADOR
				+ "<Faixa><NumeroNfseInicial>" + nota + "</NumeroNfseInicial><NumeroNfseFinal>" + nota + "</NumeroNfseFinal></Faixa>"))
				.get("ConsultarNfseFaixaResposta.ListaNfse" + COMP + "IdentificacaoRps.Numero"));
		assertNotNull(enviar("cancelarNfse", "system", "", cancelamento(nota))
				.get("CancelarNfseResposta.RetCancelamento.NfseCancelamento.Confirmacao.DataHora"));
	}
}
