/*
 * Names the cancellation request element that the shared executor wraps the payload in, and
 * supplies no SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.govdigital;

public class CancelarNfseExecutor extends NFSeExecutorGovDigital {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}
}
