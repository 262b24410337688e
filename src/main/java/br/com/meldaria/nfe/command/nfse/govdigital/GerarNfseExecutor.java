/*
 * Names the NFS-e generation request element that the shared executor wraps the payload in, and
 * supplies no SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.govdigital;

public class GerarNfseExecutor extends NFSeExecutorGovDigital {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "GerarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}
}
