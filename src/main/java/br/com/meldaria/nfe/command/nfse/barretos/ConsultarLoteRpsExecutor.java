/*
 * Configures a Barretos Nfse.Execute call in the nfse namespace. The data goes under Webxml, the
 * header under Operacao, and the reply is read from Mensagem.
 */
package br.com.meldaria.nfe.command.nfse.barretos;

public class ConsultarLoteRpsExecutor extends NFeExecutorBarretos {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return "Webxml";
	}

	@Override
	public String getNamespace() {
		return "nfse";
	}

	public String getNamespaceParamIn() {
		return "";
	}


	@Override
	public String getOperationName() {
		return "Nfse.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "nfseaction/ANFSE.Execute";
	}

	@Override
	public String getXmlElementRetName() {
		return "Mensagem";
	}

	@Override
	public String getInputCabMsg() {
		return "Operacao";
	}

	@Override
	public String getXmlCabecalho() {
		// Header value 3 is the only setting that differs from the Barretos CancelarNfse executor
		// (2).
		return "3";
	}

}
