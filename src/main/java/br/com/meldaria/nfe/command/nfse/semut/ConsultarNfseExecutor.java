/*
 * Selects the ConsultarNfseRequest operation; its SOAP action is the environment's service base
 * from getUrlExecutor followed by ConsultarNfse.
 */
package br.com.meldaria.nfe.command.nfse.semut;

public class ConsultarNfseExecutor extends NFSeExecutorSemut {

	public ConsultarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return getUrlExecutor() + "ConsultarNfse";
	}

}
