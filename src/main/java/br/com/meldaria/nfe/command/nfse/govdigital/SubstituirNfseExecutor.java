/*
 * Names the NFS-e substitution request element that the shared executor wraps the payload in, and
 * supplies no SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.govdigital;

public class SubstituirNfseExecutor extends NFSeExecutorGovDigital {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "SubstituirNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}
}
