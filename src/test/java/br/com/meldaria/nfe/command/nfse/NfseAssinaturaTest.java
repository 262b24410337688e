/*
 * Two tests drive NFSe operations through NfseTeste.enviar, which takes an operation, provider,
 * extra options and request XML and returns a map keyed by dotted element paths. One checks that
 * signed generate, substitute and cancel requests are accepted and that a signed cancellation
 * altered after signing is refused. The other checks the DSF test send, Softplan authentication
 * and the genfe V2 lot.
 */
package br.com.meldaria.nfe.command.nfse;

import static br.com.meldaria.nfe.command.nfse.NfseTeste.cancelamento;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.codigo;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.consulta;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.emitir;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.enviar;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.lote;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.novo;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.rpsV2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.SanNFe;
import br.com.meldaria.nfe.ServidorTeste;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

/** Requests signed as the install configures each provider, which the stand-in verifies; and the DSF, Softplan and genfe gaps. */
public class NfseAssinaturaTest {
	/**
	 * Path from a CompNfse element down to the note number, appended to each response root below.
	 */
	private static final String COMP = ".CompNfse.Nfse.InfNfse.Numero";

	@Test
	public void gerarCancelarESubstituirAssinadosConferemNoStandIn() throws Exception {
		// Issues a note for a fresh RPS and keeps its number for the substitution to cancel.
		String nota = enviar("gerarNfse", "avmb", "", consulta("GerarNfseEnvio", rpsV2(novo()))).get("GerarNfseResposta.ListaNfse" + COMP);
		int n = novo();
		// The substitution body is the cancellation request with its CancelarNfseEnvio tags
		// stripped by the regex, followed by a new RPS under the fresh number n.
		String nova = enviar("substituirNfse", "avmb", "", consulta("SubstituirNfseEnvio", "<SubstituicaoNfse Id=\"s" + n + "\">"
				+ cancelamento(nota).replaceAll("</?CancelarNfseEnvio[^>]*>", "") + rpsV2(n) + "</SubstituicaoNfse>"))
				.get("SubstituirNfseResposta.RetSubstituicao.NfseSubstituidora" + COMP);
		assertNotNull(nova);
		// the cancellation is signed by the facade (the socket gives no signed XML back), then sent signed and tampered
		File d = Files.createTempDirectory("sannfe-assinatura").toFile();
		// Runs the facade on a temporary copy of the test server directory, without its log folder
		// and with logging off.
		FileUtils.copyDirectory(ServidorTeste.iniciar(), d, f -> !f.getName().equals("log"));
		FileUtils.write(new File(d, "conf/log4j.conf"), "log4j.rootLogger=OFF\n", "UTF-8");
		SanNFe.initialize(d, SanNFe.SanNFeMode.STANDALONE);
		Map<String, String> p = new HashMap<String, String>();
		p.put("uf", "RS");
		p.put("cnpj", ServidorTeste.CNPJ);
		p.put("tipoAmbiente", "2");
		p.put("codigoMunicipio", codigo("avmb"));
		p.put("assinarXml", "");
		String assinado;
		try {
			assinado = new XMLOutputter().outputString(SanNFe.getInstance().cancelarNfse(new SAXBuilder().build(new StringReader(cancelamento(nova))), p)
					.getXmlSigned().getRootElement());
		} finally {
			// Stopping in finally keeps a signing failure from leaving the SanNFe instance
			// running.
			SanNFe.getInstance().stop();
		}
		// Changing CodigoCancelamento from 1 to 2 after signing must be answered with E515, while
		// the unchanged copy below is confirmed.
		assertEquals("E515", enviar("cancelarNfse", "avmb", "", assinado.replace("<CodigoCancelamento>1<", "<CodigoCancelamento>2<"))
				.get("CancelarNfseResposta.ListaMensagemRetorno.MensagemRetorno.Codigo"));
		assertNotNull(enviar("cancelarNfse", "avmb", "", assinado).get("CancelarNfseResposta.RetCancelamento.NfseCancelamento.Confirmacao.DataHora"));
	}

	@Test
	public void testeDsfNaoGuardaSoftplanConfereASenhaEGenfeV2Responde() throws Exception {
		for (String p : new String[] { "udidigital", "saoluis" }) { // the test send checks the RPS and keeps nothing
			// Reusing the number of an RPS already emitted yields E10, so the RPS is checked; a
			// fresh number still gets no Protocolo.
			assertEquals(p, "E10", enviar("recepcionarLoteRps", p, ";testeEnviarDSF", lote(Integer.parseInt(emitir(p)[0])))
					.get("EnviarLoteRpsResposta.ListaMensagemRetorno.MensagemRetorno.Codigo"));
			assertNull(p, enviar("recepcionarLoteRps", p, ";testeEnviarDSF", lote(novo())).get("EnviarLoteRpsResposta.Protocolo"));
		}
		// With a wrong senha the Softplan answer comes under the erro key and must start with the
		// authentication message.
		assertTrue(enviar("cancelarNfse", "softplan", ";naoAssinar;usuario=" + ServidorTeste.CNPJ + ";senha=errada", "<xmlCancelamentoNfpse><motivoCancelamento>"
				+ "Erro</motivoCancelamento><nuNotaFiscal>1</nuNotaFiscal><codigoVerificacao>X</codigoVerificacao></xmlCancelamentoNfpse>").get("erro")
				.startsWith("Erro na autenticação"));
		int n = novo();
		assertEquals(String.valueOf(n), enviar("recepcionarLoteRps", "genfe", ";genfeRecepcionarLoteRpsV2", lote(n)).get("EnviarLoteRpsResposta.Lote.Rps.Numero"));
	}
}
