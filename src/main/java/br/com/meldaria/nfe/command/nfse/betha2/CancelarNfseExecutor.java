/*
 * Calls the Betha 2.02 CancelarNfse operation with a null SOAP action. It keeps the base data
 * name, so the request is sent wrapped.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

public class CancelarNfseExecutor extends NFSeExecutorBetha2 {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
