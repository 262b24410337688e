/*
 * Fixes the SubstituirNfse operation for the WEBISS2NEW executor family by supplying its request
 * element name and SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.webiss2new;

public class SubstituirNfseExecutor extends NFSeExecutorWEBISS2NEW {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "SubstituirNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/SubstituirNfse";
	}

}
