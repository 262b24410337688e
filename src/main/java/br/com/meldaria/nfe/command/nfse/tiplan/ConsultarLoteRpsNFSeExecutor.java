/*
 * Configures the shared executor for the ConsultarLoteRps operation: the body element is named
 * ConsultarLoteRpsRequest and a fixed SOAP action URI ends in the operation name.
 */
package br.com.meldaria.nfe.command.nfse.tiplan;

public class ConsultarLoteRpsNFSeExecutor extends NFSeExecutorTiplan {

	public ConsultarLoteRpsNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRps";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://www.nfe.com.br/ConsultarLoteRps";
	}
}
