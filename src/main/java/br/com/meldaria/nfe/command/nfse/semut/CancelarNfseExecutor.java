/*
 * Selects the CancelarNfseRequest operation; its SOAP action is the environment's service base
 * from getUrlExecutor followed by CancelarNfse.
 */
package br.com.meldaria.nfe.command.nfse.semut;

public class CancelarNfseExecutor extends NFSeExecutorSemut {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return getUrlExecutor() + "CancelarNfse";
	}

}
