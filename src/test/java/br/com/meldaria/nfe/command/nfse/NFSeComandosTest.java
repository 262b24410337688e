/*
 * Runs the ABRASF-family NFS-e commands through NfseTeste.enviar. Most checks repeat for two or
 * more providers so that each request and reply form is covered. Most tests issue a note with
 * emitir, whose array holds the RPS number at index 0, the protocol at 1 and the note number at 2,
 * and then query, cancel or replace that note using those values. Fresh numbers come from novo so
 * that repeated runs do not reuse an RPS. Replies arrive as flattened dotted paths, which the
 * assertions read directly.
 */
package br.com.meldaria.nfe.command.nfse;

import static br.com.meldaria.nfe.command.nfse.NfseTeste.NS;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.PRESTADOR;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.cancelamento;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.codigo;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.consulta;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.emitir;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.enviar;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.lote;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.loteRps;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.novo;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.porRps;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.rps;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.rpsV2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.ServidorTeste;

import java.util.Map;

import org.junit.Test;

/**
 * The NFS-e jobs through the stand-in, each through providers of different styles: bh (ABRASF header and the document as
 * escaped text), betha (the document is the SOAP body), curitiba and fiorilli (literal child), webiss2new and
 * pronim2new, joaopessoa, and the DSF queries of udidigital and saoluis.
 */
public class NFSeComandosTest {
	/**
	 * The providers looped over by most tests here.
	 */
	private static final String[] ESTILOS = { "bh", "betha" };
	/**
	 * Path segment between a list or wrapper element and the note's fields, shared by the query
	 * replies.
	 */
	private static final String COMP = ".CompNfse.Nfse.InfNfse.";

	@Test
	public void recepcionarLoteRpsGuardaOLoteSobUmProtocolo() throws Exception {
		for (String p : new String[] { "bh", "betha", "curitiba" }) { // curitiba: the signed lot as a literal child
			int n = novo();
			Map<String, String> r = enviar("recepcionarLoteRps", p, "", lote(n));
			// The reply echoes the number passed to lote as the lot number and adds a protocol.
			assertEquals(p, String.valueOf(n), r.get("EnviarLoteRpsResposta.NumeroLote"));
			assertNotNull(p, r.get("EnviarLoteRpsResposta.Protocolo"));
		}
	}

	@Test
	public void consultarLoteRpsDevolveAsNfseDoLote() throws Exception {
		for (String p : ESTILOS) {
			String[] e = emitir(p);
			Map<String, String> r = enviar("consultarLoteRps", p, "",
					consulta("ConsultarLoteRpsEnvio", PRESTADOR + "<Protocolo>" + e[1] + "</Protocolo>"));
			// The lot query by protocol e[1] returns the note whose RPS number is e[0], with a
			// verification code.
			assertEquals(p, e[0], r.get("ConsultarLoteRpsResposta.ListaNfse" + COMP + "IdentificacaoRps.Numero"));
			assertNotNull(p, r.get("ConsultarLoteRpsResposta.ListaNfse" + COMP + "CodigoVerificacao"));
		}
	}

	@Test
	public void consultarNfsePorRpsAchaANotaDoRps() throws Exception {
		for (String p : ESTILOS) {
			String[] e = emitir(p);
			// The lookup by RPS e[0] must return the note number e[2] that emitir read.
			assertEquals(p, e[2], enviar("consultarNfsePorRps", p, "", porRps(Integer.parseInt(e[0])))
					.get("ConsultarNfseRpsResposta" + COMP + "Numero"));
		}
	}

	@Test
	public void consultarNfsePorNumero() throws Exception {
		for (String p : ESTILOS) {
			String[] e = emitir(p);
			// The lookup by note number leads back to the same RPS.
			Map<String, String> r = enviar("consultarNfse", p, "", consulta("ConsultarNfseEnvio", PRESTADOR + "<NumeroNfse>" + e[2] + "</NumeroNfse>"));
			assertEquals(p, e[0], r.get("ConsultarNfseResposta.ListaNfse" + COMP + "IdentificacaoRps.Numero"));
		}
	}

	@Test
	public void cancelarNfseUmaVez() throws Exception {
		for (String p : ESTILOS) {
			String[] e = emitir(p);
			// The first cancellation returns a confirmation time. The second, for the same note,
			// returns code E79. A later lookup by RPS shows the cancellation inside CompNfse.
			assertNotNull(p, enviar("cancelarNfse", p, "", cancelamento(e[2]))
					.get("CancelarNfseResposta.RetCancelamento.NfseCancelamento.Confirmacao.DataHora"));
			assertEquals(p, "E79", enviar("cancelarNfse", p, "", cancelamento(e[2]))
					.get("CancelarNfseResposta.ListaMensagemRetorno.MensagemRetorno.Codigo"));
			assertNotNull(p, enviar("consultarNfsePorRps", p, "", porRps(Integer.parseInt(e[0])))
					.get("ConsultarNfseRpsResposta.CompNfse.NfseCancelamento.Confirmacao.DataHora"));
		}
	}

	@Test
	public void gerarNfseEmiteONumeroERecusaORpsRepetido() throws Exception {
		int n = novo();
		// The same document is sent twice. The first send issues a note for RPS n, and the second
		// is answered with code E10.
		String bh = "<GerarNfseEnvio xmlns=\"" + NS + "\">" + loteRps(n) + "</GerarNfseEnvio>";
		assertEquals(String.valueOf(n), enviar("gerarNfse", "bh", "", bh).get("GerarNfseResposta.ListaNfse" + COMP + "IdentificacaoRps.Numero"));
		assertEquals("E10", enviar("gerarNfse", "bh", "", bh).get("GerarNfseResposta.ListaMensagemRetorno.MensagemRetorno.Codigo"));
		// fiorilli takes the same RPS n wrapped as a literal child and still returns a
		// verification code. It needs usuario and senha in its parameters.
		String fiorilli = consulta("GerarNfseEnvio", rps(n));
		assertNotNull(enviar("gerarNfse", "fiorilli", ";naoAssinarLoteRps;usuario=u;senha=s", fiorilli)
				.get("GerarNfseResposta.ListaNfse" + COMP + "CodigoVerificacao"));
	}

	@Test
	public void substituirNfseCancelaAVelhaEEmiteANova() throws Exception {
		for (String p : new String[] { "webiss2new", "pronim2new" }) {
			String[] e = emitir(p);
			int n = novo();
			// The substitution cancels note e[2] with code 4 and issues a new note for RPS n built
			// by rpsV2. The ids "s" and "c" plus n are unique within a run because n comes from
			// novo.
			Map<String, String> r = enviar("substituirNfse", p, "", consulta("SubstituirNfseEnvio", "<SubstituicaoNfse Id=\"s" + n + "\">"
					+ "<Pedido><InfPedidoCancelamento Id=\"c" + n + "\"><IdentificacaoNfse><Numero>" + e[2] + "</Numero><CpfCnpj><Cnpj>" + ServidorTeste.CNPJ
					+ "</Cnpj></CpfCnpj></IdentificacaoNfse><CodigoCancelamento>4</CodigoCancelamento></InfPedidoCancelamento></Pedido>" + rpsV2(n)
					+ "</SubstituicaoNfse>"));
			String nova = r.get("SubstituirNfseResposta.RetSubstituicao.NfseSubstituidora" + COMP + "Numero");
			// The new note names the old one as NfseSubstituida. Looking up the old RPS afterwards
			// shows the new note as its NfseSubstituidora.
			assertEquals(p, e[2], r.get("SubstituirNfseResposta.RetSubstituicao.NfseSubstituidora" + COMP + "NfseSubstituida"));
			assertEquals(p, nova, enviar("consultarNfsePorRps", p, "", porRps(Integer.parseInt(e[0])))
					.get("ConsultarNfseRpsResposta.CompNfse.NfseSubstituicao.SubstituicaoNfse.NfseSubstituidora"));
		}
	}

	@Test
	public void recepcionarLoteRpsAssincronoDevolveAsNfseJaNaResposta() throws Exception {
		int n = novo();
		// joaopessoa expects the synchronous element names, so the lot is renamed before sending.
		// The reply already lists the issued note, with no second query.
		Map<String, String> r = enviar("recepcionarLoteRpsAssincrono", "joaopessoa", "", lote(n).replace("EnviarLoteRpsEnvio", "EnviarLoteRpsSincronoEnvio"));
		assertEquals(String.valueOf(n), r.get("EnviarLoteRpsSincronoResposta.ListaNfse" + COMP + "IdentificacaoRps.Numero"));
	}

	@Test
	public void consultarSequenciaRpsENotasPorPeriodoRespondemDoQueFoiEmitido() throws Exception {
		// Shared DSF namespace declaration and opening of Cabecalho. Each request closes them
		// itself.
		String dsf = "xmlns:ns1=\"http://localhost:8080/WsNFe2/lote\"><Cabecalho Id=\"cab1\">";
		for (String p : new String[] { "udidigital", "saoluis" }) { // udidigital (317020) signs the period query's header
			String[] e = emitir(p);
			// The sequence query's last RPS number equals e[0], the RPS just issued.
			assertEquals(p, e[0], enviar("consultarSequenciaRps", p, "", "<ns1:ConsultaSeqRps " + dsf + "<CodCid>" + codigo(p) + "</CodCid><IMPrestador>12345"
					+ "</IMPrestador><CPFCNPJRemetente>" + ServidorTeste.CNPJ + "</CPFCNPJRemetente><SeriePrestacao>99</SeriePrestacao><Versao>1</Versao>"
					+ "</Cabecalho></ns1:ConsultaSeqRps>").get("RetornoConsultaSeqRps.Cabecalho.NroUltimoRps"));
			// Template for the period query. The two %s take the start and end dates.
			String periodo = "<ns1:ReqConsultaNotas " + dsf + "<CodCidade>" + codigo(p) + "</CodCidade><CPFCNPJRemetente>" + ServidorTeste.CNPJ
					+ "</CPFCNPJRemetente><InscricaoMunicipalPrestador>12345</InscricaoMunicipalPrestador><dtInicio>%s</dtInicio><dtFim>%s</dtFim>"
					+ "<Versao>1</Versao></Cabecalho></ns1:ReqConsultaNotas>";
			// The wide range gives Sucesso true. The range limited to one early year gives false.
			Map<String, String> r = enviar("consultarNotasPorPeriodo", p, "", String.format(periodo, "2000-01-01", "2100-12-31"));
			assertEquals(p, "true", r.get("RetornoConsultaNotas.Cabecalho.Sucesso"));
			assertEquals(p, "false", enviar("consultarNotasPorPeriodo", p, "", String.format(periodo, "2000-01-01", "2000-12-31"))
					.get("RetornoConsultaNotas.Cabecalho.Sucesso"));
		}
	}

	@Test
	public void validarNotaServicoConfereOLoteNoEsquemaDoProvedor() throws Exception {
		// The complete lot passes the provider schema. Without QuantidadeRps the error names that
		// element.
		assertFalse(enviar("validarNotaServico", "bh", "", lote(novo())).containsKey("erro"));
		assertTrue(enviar("validarNotaServico", "bh", "", lote(novo()).replace("<QuantidadeRps>1</QuantidadeRps>", "")).get("erro").contains("QuantidadeRps"));
	}
}
