/*
 * Configures a Barretos call to the unqualified Execute operation, with data under Operacao and
 * the reply read from Mensagem. Unlike its siblings, it uses 1 as the header parameter name and an
 * empty header value.
 */
package br.com.meldaria.nfe.command.nfse.barretos;

public class ExecuteExecutor extends NFeExecutorBarretos {

	public ExecuteExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return "Operacao";
	}

	@Override
	public String getNamespace() {
		return "";
	}

	public String getNamespaceParamIn() {
		return "";
	}

	@Override
	public String getOperationName() {
		return "Execute";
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
		return "1";
	}

	@Override
	public String getXmlCabecalho() {
		return "";
	}

}
