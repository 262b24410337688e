/*
 * Configures the shared SOAP executor for the ConsultarNfse operation, with its action URI built
 * on the environment-dependent base URL and ConsultarNfseResult as the result element.
 */
package br.com.meldaria.nfe.command.nfse.tinus;

public class ConsultarNFSeExecutor extends NFSeExecutorTinus {

	public ConsultarNFSeExecutor() throws Exception {
		super();
	}
	
	protected String getOperationName() {
		return "ConsultarNfse";
	}

	protected String getSoapActionURI() {
		return TinusHelper.getBaseUrl() + "/WSNFSE.ConsultarNfse.ConsultarNfse";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "ConsultarNfseResult";
	}

}
