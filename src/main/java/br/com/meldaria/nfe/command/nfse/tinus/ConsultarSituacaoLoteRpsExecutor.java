/*
 * Configures the shared SOAP executor for the ConsultarSituacaoLoteRps operation, with its action
 * URI built on the environment-dependent base URL and ConsultarSituacaoLoteRpsResult as the
 * expected result element.
 */
package br.com.meldaria.nfe.command.nfse.tinus;

public class ConsultarSituacaoLoteRpsExecutor extends NFSeExecutorTinus {

	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "ConsultarSituacaoLoteRps";
	}

	protected String getSoapActionURI() {
		return TinusHelper.getBaseUrl() + "/WSNFSE.ConsultarSituacaoLoteRps.ConsultarSituacaoLoteRps";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "ConsultarSituacaoLoteRpsResult";
	}
}
