/*
 * Configures the shared SOAP executor for the ConsultarLoteRps operation, with its action URI
 * built on the environment-dependent base URL and ConsultarLoteRpsResult as the result element.
 */
package br.com.meldaria.nfe.command.nfse.tinus;

public class ConsultarLoteRpsExecutor extends NFSeExecutorTinus {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "ConsultarLoteRps";
	}

	protected String getSoapActionURI() {
		return TinusHelper.getBaseUrl() + "/WSNFSE.ConsultarLoteRps.ConsultarLoteRps";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "ConsultarLoteRpsResult";
	}
}
