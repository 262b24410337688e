/*
 * Configures the shared SOAP executor for the CancelarNfse operation, with its action URI built on
 * the environment-dependent base URL and CancelarNfseResult as the result element.
 */
package br.com.meldaria.nfe.command.nfse.tinus;

public class CancelarNFSeExecutor extends NFSeExecutorTinus {

	public CancelarNFSeExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "CancelarNfse";
	}

	protected String getSoapActionURI() {
		return TinusHelper.getBaseUrl() + "/WSNFSE.CancelarNfse.CancelarNfse";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "CancelarNfseResult";
	}

}
