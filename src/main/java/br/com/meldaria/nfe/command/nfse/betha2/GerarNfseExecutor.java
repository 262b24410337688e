/*
 * Its null data name makes executeWs send the request XML itself as the body. The operation is
 * GerarNfseEnvio, the expected reply is GerarNfseResposta, and the SOAP action is null.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

public class GerarNfseExecutor extends NFSeExecutorBetha2 {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "GerarNfseEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "GerarNfseResposta";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
