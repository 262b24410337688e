/*
 * Fixes the CancelarNfse operation for the WEBISS2NEW executor family by supplying its request
 * element name and SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.webiss2new;

public class CancelarNfseExecutor extends NFSeExecutorWEBISS2NEW {

	public CancelarNfseExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/CancelarNfse";
	}

}
