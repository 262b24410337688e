/*
 * Configures the shared SOAP executor for the RecepcionarLoteRps operation, with its action URI
 * built on the environment-dependent base URL and RecepcionarLoteRpsResult as the result element.
 */
package br.com.meldaria.nfe.command.nfse.tinus;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorTinus {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "RecepcionarLoteRps";
	}

	protected String getSoapActionURI() {
		return TinusHelper.getBaseUrl() + "/WSNFSE.RecepcionarLoteRps.RecepcionarLoteRps";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "RecepcionarLoteRpsResult";
	}
}
