/*
 * Configures the shared SOAP executor for the ConsultarNfsePorRps operation, with its action URI
 * built on the environment-dependent base URL and ConsultarNfsePorRpsResult as the result element.
 */
package br.com.meldaria.nfe.command.nfse.tinus;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorTinus {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "ConsultarNfsePorRps";
	}

	protected String getSoapActionURI() {
		return TinusHelper.getBaseUrl() + "/WSNFSE.ConsultarNfsePorRps.ConsultarNfsePorRps";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "ConsultarNfsePorRpsResult";
	}
}
