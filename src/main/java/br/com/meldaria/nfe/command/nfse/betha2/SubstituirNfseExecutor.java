/*
 * Its null data name makes executeWs send the request XML itself as the body. The operation is
 * SubstituirNfseEnvio, the expected reply is SubstituirNfseResposta, and the SOAP action is null.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

public class SubstituirNfseExecutor extends NFSeExecutorBetha2 {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "SubstituirNfseEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "SubstituirNfseResposta";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
