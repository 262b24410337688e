package br.com.meldaria.nfe.command.nfse;

import br.com.meldaria.nfe.ServidorTeste;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/** Socket calls and ABRASF documents shared by the NFS-e tests (the fixture's company, its provider codes). */
final class NfseTeste {
	static final String NS = "http://www.abrasf.org.br/nfse.xsd";
	static final String PRESTADOR = "<Prestador><Cnpj>" + ServidorTeste.CNPJ + "</Cnpj><InscricaoMunicipal>12345</InscricaoMunicipal></Prestador>";
	private static final AtomicInteger NUMERO = new AtomicInteger(1000);

	private NfseTeste() {
	}

	/** A number no other test used (RPS, lot). */
	static int novo() {
		return NUMERO.incrementAndGet();
	}

	/** The municipality the shipped provedores-nfse.xml gives the provider. */
	static String codigo(String provedor) throws Exception {
		String conf = FileUtils.readFileToString(new File(ServidorTeste.iniciar(), "conf/provedores-nfse.xml"), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("nome=\"" + provedor + "\">.*?codigo=\"(\\d+)\"", Pattern.DOTALL).matcher(conf);
		m.find();
		return m.group(1);
	}

	/** Sends the command for the provider's municipality in homologation, without the spacing between calls. */
	static Map<String, String> enviar(String comando, String provedor, String parametros, String xml) throws Exception {
		return ServidorTeste.enviar(comando, "uf=RS;cnpj=" + ServidorTeste.CNPJ + ";tipoAmbiente=2;codigoMunicipio=" + codigo(provedor)
				+ ";br.com.meldaria.nfe.SanNFe.CONTROLE_AUTOMATICO_FLUXO_SERVICO=S" + parametros, xml);
	}

	static String rps(int n) {
		return "<Rps><InfRps Id=\"rps" + n + "\"><IdentificacaoRps><Numero>" + n + "</Numero><Serie>A</Serie><Tipo>1</Tipo></IdentificacaoRps>"
				+ "<DataEmissao>2026-12-17T10:00:00</DataEmissao><Servico><Valores><ValorServicos>100.00</ValorServicos></Valores>"
				+ "<Discriminacao>Consultoria</Discriminacao></Servico>" + PRESTADOR + "<Tomador><RazaoSocial>Cliente</RazaoSocial></Tomador></InfRps></Rps>";
	}

	/** An ABRASF v2 RPS: signed on its InfDeclaracaoPrestacaoServico. */
	static String rpsV2(int n) {
		return rps(n).replace("InfRps Id=\"rps" + n + "\"><IdentificacaoRps>", "InfDeclaracaoPrestacaoServico Id=\"d" + n + "\"><Rps><IdentificacaoRps>")
				.replace("</DataEmissao>", "</DataEmissao></Rps>").replace("InfRps", "InfDeclaracaoPrestacaoServico");
	}

	static String loteRps(int n) {
		return "<LoteRps Id=\"lote" + n + "\"><NumeroLote>" + n + "</NumeroLote><Cnpj>" + ServidorTeste.CNPJ + "</Cnpj><InscricaoMunicipal>12345"
				+ "</InscricaoMunicipal><QuantidadeRps>1</QuantidadeRps><ListaRps>" + rps(n) + "</ListaRps></LoteRps>";
	}

	static String lote(int n) {
		return "<EnviarLoteRpsEnvio xmlns=\"" + NS + "\">" + loteRps(n) + "</EnviarLoteRpsEnvio>";
	}

	static String consulta(String raiz, String conteudo) {
		return "<" + raiz + " xmlns=\"" + NS + "\">" + conteudo + "</" + raiz + ">";
	}

	static String porRps(int n) {
		return consulta("ConsultarNfseRpsEnvio", "<IdentificacaoRps><Numero>" + n + "</Numero><Serie>A</Serie><Tipo>1</Tipo></IdentificacaoRps>" + PRESTADOR);
	}

	static String cancelamento(String nota) {
		return consulta("CancelarNfseEnvio", "<Pedido><InfPedidoCancelamento Id=\"c" + nota + "\"><IdentificacaoNfse><Numero>" + nota + "</Numero><Cnpj>"
				+ ServidorTeste.CNPJ + "</Cnpj><InscricaoMunicipal>12345</InscricaoMunicipal><CodigoMunicipio>3106200</CodigoMunicipio>"
				+ "</IdentificacaoNfse><CodigoCancelamento>1</CodigoCancelamento></InfPedidoCancelamento></Pedido>");
	}

	/** Sends a signed lot of one RPS and reads its NFS-e back: {RPS number, protocol, NFS-e number}. */
	static String[] emitir(String provedor) throws Exception {
		int n = novo();
		String protocolo = enviar("recepcionarLoteRps", provedor, "", lote(n)).get("EnviarLoteRpsResposta.Protocolo");
		Map<String, String> r = enviar("consultarLoteRps", provedor, "",
				consulta("ConsultarLoteRpsEnvio", PRESTADOR + "<Protocolo>" + protocolo + "</Protocolo>"));
		return new String[] { String.valueOf(n), protocolo, r.get("ConsultarLoteRpsResposta.ListaNfse.CompNfse.Nfse.InfNfse.Numero") };
	}
}
