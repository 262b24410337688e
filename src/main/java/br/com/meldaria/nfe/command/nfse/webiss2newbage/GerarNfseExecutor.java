/*
 * Fixes the GerarNfse operation for the WEBISS2NEWBAGE executor family by supplying its request
 * element name and SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.webiss2newbage;

public class GerarNfseExecutor extends NFSeExecutorWEBISS2NEWBAGE {

	public GerarNfseExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "GerarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/GerarNfse";
	}

}
