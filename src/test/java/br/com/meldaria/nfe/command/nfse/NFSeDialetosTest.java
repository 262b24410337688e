/*
 * Drives providers with their own XML layouts and login parameters through chains of issue, query,
 * cancel and sometimes voiding. Each later step uses numbers read from earlier replies, so the
 * steps within a test must keep their order. Most calls add SEM_ASSINAR. Providers that
 * authenticate get their credentials in the parameter string, and several tests repeat a call
 * without them, or with wrong ones, to check the refusal. infiscLote, etransparenciaLote and LOGIN
 * are package-visible because ConsultaSituacaoLoteRpsTest uses them too.
 */
package br.com.meldaria.nfe.command.nfse;

import static br.com.meldaria.nfe.command.nfse.NfseTeste.NS;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.PRESTADOR;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.cancelamento;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.consulta;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.enviar;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.lote;
import static br.com.meldaria.nfe.command.nfse.NfseTeste.novo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.nfe.ServidorTeste;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The providers whose documents or transport are not ABRASF, each through its main chain of jobs. */
public class NFSeDialetosTest {
	/**
	 * Flags added to most calls here. The eel send removes naoAssinarLoteRps from them.
	 */
	private static final String SEM_ASSINAR = ";naoAssinarLoteRps;naoAssinar";
	private static final String CNPJ = ServidorTeste.CNPJ;
	/**
	 * Login block that etransparencia places inside each request.
	 */
	static final String LOGIN = "<Login><CodigoUsuario>USR1</CodigoUsuario><CodigoContribuinte>CTB1</CodigoContribuinte></Login>";

	/**
	 * infisc lot with n as the note number nNFS-e, and CNPJ as both sender and provider.
	 */
	static String infiscLote(int n) {
		return "<envioLote versao=\"1.0\"><CNPJ>" + CNPJ + "</CNPJ><dhTrans>2026-12-17 10:00:00</dhTrans><NFS-e><infNFSe versao=\"1.1\"><Id><serie>S</serie>"
				+ "<nNFS-e>" + n + "</nNFS-e><dEmi>2026-12-17</dEmi></Id><prest><CNPJ>" + CNPJ + "</CNPJ><IM>12345</IM></prest><det><serv><vServ>100.00</vServ>"
				+ "</serv></det></infNFSe></NFS-e></envioLote>";
	}

	/**
	 * etransparencia lot with one Reg20 item whose NumRps is n, and a Reg90 that counts one normal
	 * record.
	 */
	static String etransparenciaLote(int n) {
		return "<PROCESSARPS xmlns=\"NFe\"><Sdt_processarpsin>" + LOGIN + "<SDTRPS><Ano>2026</Ano><Mes>12</Mes><CPFCNPJ>" + CNPJ + "</CPFCNPJ><Reg20><Reg20Item>"
				+ "<TipoNFS>RPS</TipoNFS><NumRps>" + n + "</NumRps><SerRps>A</SerRps><DtEmi>2026-12-17</DtEmi><VlNFS>100.00</VlNFS></Reg20Item></Reg20>"
				+ "<Reg90><QtdRegNormal>1</QtdRegNormal></Reg90></SDTRPS></Sdt_processarpsin></PROCESSARPS>";
	}

	/**
	 * Returns the first capture group of the first match, or null when nothing matches. It pulls
	 * values out of smarapd's single text reply.
	 */
	private static String grupo(String texto, String regex) {
		Matcher m = Pattern.compile(regex).matcher(texto);
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void saoPauloEnviaConsultaECancelaNoSeuLeiaute() throws Exception {
		int n = novo();
		String cab = "<Cabecalho Versao=\"1\"><CPFCNPJRemetente><CNPJ>" + CNPJ + "</CNPJ></CPFCNPJRemetente>";
		String chaveRps = "<ChaveRPS><InscricaoPrestador>12345678</InscricaoPrestador><SerieRPS>A</SerieRPS><NumeroRPS>" + n + "</NumeroRPS></ChaveRPS>";
		// %1$s is the element name used in both the opening and closing tag, and %2$s is the
		// content that follows the opening of Cabecalho. Requests with a Detalhe must close
		// Cabecalho themselves inside %2$s.
		String pedido = "<p1:%1$s xmlns:p1=\"http://www.prefeitura.sp.gov.br/nfe\">" + cab + "%2$s</p1:%1$s>";
		String envio = String.format(pedido, "PedidoEnvioLoteRPS", "<QtdRPS>1</QtdRPS></Cabecalho><RPS>" + chaveRps + "<TipoRPS>RPS</TipoRPS>"
				+ "<DataEmissao>2026-12-17</DataEmissao><ValorServicos>100</ValorServicos></RPS>");
		Map<String, String> r = enviar("recepcionarLoteRps", "saopaulo", SEM_ASSINAR, envio);
		// The reply pairs the RPS key with the issued note key. The note number read here drives
		// the lot query, the cancellation and the check of the final status.
		String nota = r.get("RetornoEnvioLoteRPS.ChaveNFeRPS.ChaveNFe.NumeroNFe");
		assertEquals(String.valueOf(n), r.get("RetornoEnvioLoteRPS.ChaveNFeRPS.ChaveRPS.NumeroRPS"));
		// The same document sent with testeEnviarSP added gives Sucesso false.
		assertEquals("false", enviar("recepcionarLoteRps", "saopaulo", SEM_ASSINAR + ";testeEnviarSP", envio).get("RetornoEnvioLoteRPS.Cabecalho.Sucesso"));
		// Querying the lot number from the first reply returns the same note number.
		assertEquals(nota, enviar("consultarLoteRps", "saopaulo", SEM_ASSINAR, String.format(pedido, "PedidoConsultaLote",
				"<NumeroLote>" + r.get("RetornoEnvioLoteRPS.Cabecalho.InformacoesLote.NumeroLote") + "</NumeroLote></Cabecalho>"))
				.get("RetornoConsulta.NFe.ChaveNFe.NumeroNFe"));
		assertEquals("true", enviar("cancelarNfse", "saopaulo", SEM_ASSINAR, String.format(pedido, "PedidoCancelamentoNFe", "</Cabecalho><Detalhe><ChaveNFe>"
				+ "<InscricaoPrestador>12345678</InscricaoPrestador><NumeroNFe>" + nota + "</NumeroNFe></ChaveNFe></Detalhe>"))
				.get("RetornoCancelamentoNFe.Cabecalho.Sucesso"));
		// After the cancellation, a query by the RPS key reports StatusNFe "C".
		assertEquals("C", enviar("consultarNfse", "saopaulo", SEM_ASSINAR, String.format(pedido, "PedidoConsultaNFe", "</Cabecalho><Detalhe>" + chaveRps
				+ "</Detalhe>")).get("RetornoConsulta.NFe.StatusNFe"));
	}

	@Test
	public void infiscEnviaConsultaCancelaEInutiliza() throws Exception {
		int n = novo();
		String lote = enviar("recepcionarLoteRps", "infisc", SEM_ASSINAR, infiscLote(n)).get("confirmaLote.cLote");
		String pedido = "<%1$s><CNPJ>" + CNPJ + "</CNPJ>%2$s</%1$s>";
		// The lot query returns the access key. The note query and the cancellation both use it.
		String chave = enviar("consultarLoteRps", "infisc", SEM_ASSINAR, String.format(pedido, "pedidoLoteNFSe", "<cLote>" + lote + "</cLote>"))
				.get("resObterLoteNotaFiscal.NFS-e.chvAcessoNFS-e");
		String porChave = "<chvAcessoNFS-e>" + chave + "</chvAcessoNFS-e>";
		assertEquals(String.valueOf(n), enviar("consultarNfse", "infisc", SEM_ASSINAR, String.format(pedido, "pedidoNFSe", porChave))
				.get("resConsultarNotaFiscal.NFS-e.nNFS-e"));
		assertEquals("100", enviar("cancelarNfse", "infisc", SEM_ASSINAR, String.format(pedido, "pedCancelaNFSe", porChave + "<motivo>erro</motivo>"))
				.get("resCancelarNotaFiscal.sit"));
		// Range template. The two %d take the first and last numbers to void.
		String faixa = "<serie>S</serie><nIni>%d</nIni><nFim>%d</nFim>";
		// Voiding n to n+1, which includes the note already issued as n, gives sit 320.
		assertEquals("320", enviar("inutilizarNumeracaoNfse", "infisc", SEM_ASSINAR, String.format(pedido, "pedInutilizaNFSe", String.format(faixa, n, n + 1)))
				.get("resInutilizacao.sit"));
		int livre = novo();
		// A fresh number voided on its own gives sit 100.
		assertEquals("100", enviar("inutilizarNumeracaoNfse", "infisc", SEM_ASSINAR, String.format(pedido, "pedInutilizaNFSe", String.format(faixa, livre, livre)))
				.get("resInutilizacao.sit"));
		// Sending a lot for the number voided just above, then querying it, gives sit 310. This
		// only holds if the voiding comes first.
		lote = enviar("recepcionarLoteRps", "infisc", SEM_ASSINAR, infiscLote(livre)).get("confirmaLote.cLote");
		assertEquals("310", enviar("consultarLoteRps", "infisc", SEM_ASSINAR, String.format(pedido, "pedidoLoteNFSe", "<cLote>" + lote + "</cLote>"))
				.get("resObterLoteNotaFiscal.sit"));
	}

	@Test
	public void etransparenciaProcessaConsultaNotasECancela() throws Exception {
		int n = novo();
		String protocolo = enviar("recepcionarLoteRps", "etransparencia", SEM_ASSINAR, etransparenciaLote(n)).get("Sdt_processarpsout.Protocolo");
		// The query by protocol lists the notes with their NumRps and NumNf. NumNf is the note
		// number the cancellation needs.
		Map<String, String> r = enviar("consultarLoteRps", "etransparencia", SEM_ASSINAR, "<CONSULTANOTASPROTOCOLO xmlns=\"NFe\"><Sdt_consultanotasprotocoloin>"
				+ "<Protocolo>" + protocolo + "</Protocolo>" + LOGIN + "</Sdt_consultanotasprotocoloin></CONSULTANOTASPROTOCOLO>");
		assertEquals(String.valueOf(n), r.get("Sdt_consultanotasprotocoloout.XML_Notas.Reg20.Reg20Item.NumRps"));
		String cancela = "<CANCELANOTAELETRONICA xmlns=\"NFe\"><Sdt_cancelanfe>" + LOGIN + "<Nota><NumeroNota>"
				+ r.get("Sdt_consultanotasprotocoloout.XML_Notas.Reg20.Reg20Item.NumNf") + "</NumeroNota><MotivoCancelamento>erro</MotivoCancelamento></Nota>"
				+ "</Sdt_cancelanfe></CANCELANOTAELETRONICA>";
		assertEquals("true", enviar("cancelarNfse", "etransparencia", SEM_ASSINAR, cancela).get("Sdt_retornocancelanfe.Retorno"));
		// Cancelling the same note a second time returns message id E79 instead of "true".
		assertEquals("E79", enviar("cancelarNfse", "etransparencia", SEM_ASSINAR, cancela).get("Sdt_retornocancelanfe.Messages.Message.Id"));
	}

	@Test
	public void eelAutenticaEnviaConsultaECancela() throws Exception {
		String eel = SEM_ASSINAR + ";identificador=" + CNPJ + ";senha=s";
		int n = novo();
		// Only the send drops naoAssinarLoteRps from the flags. The query and the cancellation
		// keep it.
		String protocolo = enviar("recepcionarLoteRps", "eel", eel.replace(";naoAssinarLoteRps", ""), lote(n)).get("retornoEnviarLoteRps.numeroProtocolo");
		String prestador = "<identificacaoPrestador>" + CNPJ + "</identificacaoPrestador>";
		Map<String, String> r = enviar("consultarLoteRps", "eel", eel, "<ConsultarLoteRpsEnvio>" + prestador + "<numeroProtocolo>" + protocolo
				+ "</numeroProtocolo></ConsultarLoteRpsEnvio>");
		// The lot query returns the RPS number n and the note number that the cancellation uses.
		assertEquals(String.valueOf(n), r.get("retornoConsultarLoteRps.notas.nota.numeroRps"));
		assertNotNull(enviar("cancelarNfse", "eel", eel, "<CancelarNfseEnvio>" + prestador + "<numeroNfse>" + r.get("retornoConsultarLoteRps.notas.nota.numeroNfse")
				+ "</numeroNfse></CancelarNfseEnvio>").get("retornoCancelarNfse.dataCancelamento"));
		// Without senha, the send fails with an error that mentions "senha".
		assertTrue(enviar("recepcionarLoteRps", "eel", SEM_ASSINAR + ";identificador=" + CNPJ, lote(novo())).get("erro").contains("senha"));
	}

	@Test
	public void nddDaGuidsEProcessaODocumentoEnviado() throws Exception {
		// Two getGuid calls must return different values.
		String guid = enviar("getGuid", "ndd", "", "<GetGuid/>").get("GetGuidResult");
		assertNotNull(guid);
		assertNotEquals(guid, enviar("getGuid", "ndd", "", "<GetGuid/>").get("GetGuidResult"));
		// The same send command carries first the lot and then a query. The reply layout follows
		// the document that was sent.
		String protocolo = enviar("send", "ndd", "", lote(novo())).get("EnviarLoteRpsResposta.Protocolo");
		assertNotNull(enviar("send", "ndd", "", consulta("ConsultarLoteRpsEnvio", PRESTADOR + "<Protocolo>" + protocolo + "</Protocolo>"))
				.get("ConsultarLoteRpsResposta.ListaNfse.CompNfse.Nfse.InfNfse.CodigoVerificacao"));
	}

	@Test
	public void sigissGeraConsultaECancela() throws Exception {
		for (String p : new String[] { "sigiss", "sigiss2" }) {
			// sigiss carries its login (ccm, cnpj, senha) inside each request, not in the
			// parameters. Its value uses a decimal comma.
			String prestador = "<ccm>12345</ccm><cnpj>" + CNPJ + "</cnpj><senha>segredo</senha>";
			String nota = enviar("gerarNfse", p, SEM_ASSINAR, "<GerarNota xmlns=\"urn:sigiss_ws\"><DescricaoRps xmlns=\"\">" + prestador + "<valor>100,00</valor>"
					+ "<rps_num>" + novo() + "</rps_num><rps_serie>A</rps_serie><rps_dia>17</rps_dia><rps_mes>12</rps_mes><rps_ano>2026</rps_ano>"
					+ "</DescricaoRps></GerarNota>").get("GerarNotaResponse.RetornoNota.Nota");
			// The cancellation result is expected as "1", and the query after it reports the note
			// as "Cancelada".
			assertEquals(p, "1", enviar("cancelarNfse", p, SEM_ASSINAR, "<CancelarNota xmlns=\"urn:sigiss_ws\"><DadosCancelaNota xmlns=\"\">" + prestador
					+ "<nota>" + nota + "</nota><motivo>erro</motivo></DadosCancelaNota></CancelarNota>").get("CancelarNotaResponse.RetornoNota.Resultado"));
			assertEquals(p, "Cancelada", enviar("consultarNfse", p, SEM_ASSINAR, "<ConsultarNotaPrestador xmlns=\"urn:sigiss_ws\"><DadosPrestador xmlns=\"\">"
					+ prestador + "</DadosPrestador><Nota xmlns=\"\">" + nota + "</Nota></ConsultarNotaPrestador>").get("ConsultarNotaPrestadorResponse.DadosNota.sit"));
		}
	}

	@Test
	public void smarapdEntradaSaidaECancelamento() throws Exception {
		// smarapd takes its login, municipality and registration number from the parameters.
		String smarapd = SEM_ASSINAR + ";usuario=12345678909;senha=hash;municipio=1;inscricaoMunicipal=12345";
		int n = novo();
		String recibo = enviar("gerarNfse", "smarapd", smarapd, "<tbnfd><nfd><numerorps>" + n + "</numerorps><dataemissao>17/12/2026</dataemissao>"
				+ "<inscricaomunicipalemissor>12345</inscricaomunicipalemissor></nfd></tbnfd>").get("return");
		// The receipt is one text under "return". The note number comes from its numeronfd
		// attribute, and codrecibo comes from the same text.
		String nota = grupo(recibo, "numeronfd=\"(\\d+)\"");
		// The query by receipt returns the same number as an element, not as an attribute.
		assertEquals(nota, grupo(enviar("consultarLoteRps", "smarapd", smarapd, "<recibo><codrecibo>" + grupo(recibo, "<codrecibo>(\\d+)") + "</codrecibo></recibo>")
				.get("return"), "<numeronfd>(\\d+)"));
		assertTrue(enviar("cancelarNfse", "smarapd", smarapd, "<nfd><inscricaomunicipalemissor>12345</inscricaomunicipalemissor><numeronf>" + nota
				+ "</numeronf><motivocancelamento>erro</motivocancelamento></nfd>").get("return").contains("situacao=\"Cancelada\""));
	}

	@Test
	public void publicsoftTomaOAmbienteEACidadeDoCabecalho() throws Exception {
		int n = novo();
		// publicsoft takes the city code and a token from the parameters and is called without
		// SEM_ASSINAR.
		String publicsoft = ";codigoCidade=3550308;token=tk";
		String gerar = "<GerarNfseEnvio xmlns=\"" + NS + "\"><Rps><InfDeclaracaoPrestacaoServico Id=\"d" + n + "\"><Rps><IdentificacaoRps><Numero>" + n
				+ "</Numero><Serie>A</Serie><Tipo>1</Tipo></IdentificacaoRps><DataEmissao>2026-12-17</DataEmissao></Rps><Prestador><CpfCnpj><Cnpj>" + CNPJ
				+ "</Cnpj></CpfCnpj></Prestador></InfDeclaracaoPrestacaoServico></Rps></GerarNfseEnvio>";
		String nota = enviar("gerarNfse", "publicsoft", publicsoft, gerar).get("GerarNfseResposta.ListaNfse.CompNfse.Nfse.InfNfse.Numero");
		assertEquals(nota, enviar("consultarNfsePorRps", "publicsoft", publicsoft, NfseTeste.porRps(n)).get("ConsultarNfseRpsResposta.CompNfse.Nfse.InfNfse.Numero"));
		// The same RPS lookup with isProducao=true finds no note number, as the assertion
		// requires.
		assertNull(enviar("consultarNfsePorRps", "publicsoft", publicsoft + ";isProducao=true", NfseTeste.porRps(n)).get("ConsultarNfseRpsResposta.CompNfse.Nfse.InfNfse.Numero"));
		assertNotNull(enviar("cancelarNfse", "publicsoft", publicsoft, cancelamento(nota)).get("CancelarNfseResposta.RetCancelamento.NfseCancelamento.Confirmacao.DataHora"));
	}

	@Test
	public void softplanObtemOTokenEmiteECancela() throws Exception {
		String softplan = SEM_ASSINAR + ";usuario=" + CNPJ + ";senha=s";
		Map<String, String> r = enviar("recepcionarLoteRps", "softplan", softplan, "<xmlProcessamentoNfpse><identificacao>" + novo() + "</identificacao>"
				+ "<dataEmissao>2026-12-17</dataEmissao></xmlProcessamentoNfpse>");
		// The processing reply is the note itself. Its numeroSerie and codigoVerificacao build the
		// cancellation.
		assertEquals("EMITIDA", r.get("xmlNfpse.statusNFPSe"));
		String cancela = "<xmlCancelamentoNfpse><motivoCancelamento>erro</motivoCancelamento><nuNotaFiscal>"
				+ r.get("xmlNfpse.numeroSerie") + "</nuNotaFiscal><codigoVerificacao>" + r.get("xmlNfpse.codigoVerificacao") + "</codigoVerificacao>"
				+ "</xmlCancelamentoNfpse>";
		assertEquals("CANCELADA", enviar("cancelarNfse", "softplan", softplan, cancela).get("xmlNfpse.statusNFPSe"));
		// Without usuario and senha, the cancellation fails with "Erro na autenticação".
		assertTrue(enviar("cancelarNfse", "softplan", SEM_ASSINAR, cancela).get("erro").startsWith("Erro na autenticação"));
	}

	@Test
	public void giapUsaAChaveDeAcessoEmitindoConsultandoECancelando() throws Exception {
		// giap's access key is built from the CNPJ and passed as chaveAcesso.
		String giap = SEM_ASSINAR + ";chaveAcesso=CHAVE-" + CNPJ;
		String nota = enviar("recepcionarLoteRps", "giap", giap, "<nfe><notaFiscal><numeroRps>" + novo() + "</numeroRps><dataEmissao>2026-12-17</dataEmissao>"
				+ "</notaFiscal></nfe>").get("nfeResposta.notaFiscal.numeroNota");
		assertEquals("Emitida", enviar("consultarNfse", "giap", giap, "<consulta><numeroNota>" + nota + "</numeroNota></consulta>").get("nfeResposta.notaFiscal.situacao"));
		assertEquals("Cancelada", enviar("cancelarNfse", "giap", giap, "<cancelamento><numeroNota>" + nota + "</numeroNota></cancelamento>")
				.get("nfeResposta.notaFiscal.situacao"));
		// Without chaveAcesso the query returns erro.codigo 401, not a note.
		assertEquals("401", enviar("consultarNfse", "giap", SEM_ASSINAR, "<consulta><numeroNota>" + nota + "</numeroNota></consulta>").get("erro.codigo"));
	}

	@Test
	public void ipmEnviaOArquivoComLoginEmitindoConsultandoECancelando() throws Exception {
		// ipm takes senha, cidade and usuario from the parameters. The prestador block repeats the
		// CNPJ and city inside each document.
		String ipm = SEM_ASSINAR + ";senha=s;cidade=8319;usuario=" + CNPJ;
		String prestador = "<prestador><cpfcnpj>" + CNPJ + "</cpfcnpj><cidade>8319</cidade></prestador>";
		String nota = enviar("recepcionarLoteRps", "ipmsistemas", ipm, "<nfse><rps><nro_recibo_provisorio>" + novo() + "</nro_recibo_provisorio>"
				+ "<serie_recibo_provisorio>1</serie_recibo_provisorio></rps>" + prestador + "</nfse>").get("retorno.numero_nfse");
		String pesquisa = "<nfse><pesquisa><numero>" + nota + "</numero></pesquisa>" + prestador + "</nfse>";
		// situacao_codigo_nfse is "1" after issue and "2" after the cancellation.
		assertEquals("1", enviar("consultarNfse", "ipmsistemas", ipm, pesquisa).get("retorno.situacao_codigo_nfse"));
		assertEquals("2", enviar("cancelarNfse", "ipmsistemas", ipm, "<nfse><nf><numero>" + nota + "</numero><situacao>C</situacao></nf>" + prestador + "</nfse>")
				.get("retorno.situacao_codigo_nfse"));
		// With a different usuario the query returns a retorno message whose code starts with
		// 00060, not an "erro" key.
		assertTrue(enviar("consultarNfse", "ipmsistemas", ipm.replace("usuario=" + CNPJ, "usuario=outro"), pesquisa).get("retorno.mensagem.codigo").startsWith("00060"));
	}
}
