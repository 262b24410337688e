/*
 * Configures the shared executor for the RecepcionarLoteRps operation: the body element is named
 * RecepcionarLoteRpsRequest and a fixed SOAP action URI ends in the operation name.
 */
package br.com.meldaria.nfe.command.nfse.tiplan;

public class RecepcionarLoteRpsNFSeExecutor extends NFSeExecutorTiplan {

	public RecepcionarLoteRpsNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRps";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "RecepcionarLoteRpsRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://www.nfe.com.br/RecepcionarLoteRps";
	}
}
