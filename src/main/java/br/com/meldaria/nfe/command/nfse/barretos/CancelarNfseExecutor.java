/*
 * Configures a Barretos Nfse.Execute call in the nfse namespace. The request data goes under
 * Webxml, the header under Operacao, and the reply is read from Mensagem.
 */
package br.com.meldaria.nfe.command.nfse.barretos;

public class CancelarNfseExecutor extends NFeExecutorBarretos {

	public CancelarNfseExecutor() throws Exception {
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
		// Header value 2 sets this apart from the Barretos RecepcionarLoteRps (1) and
		// ConsultarLoteRps (3) executors, which use the same operation and action.
		return "2";
	}

}
