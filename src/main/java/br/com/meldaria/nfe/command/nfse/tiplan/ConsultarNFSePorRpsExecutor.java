/*
 * Configures the shared executor for the ConsultarNfsePorRps operation: the body element is named
 * ConsultarNfsePorRpsRequest and a fixed SOAP action URI ends in the operation name.
 */
package br.com.meldaria.nfe.command.nfse.tiplan;

public class ConsultarNFSePorRpsExecutor extends NFSeExecutorTiplan {

	public ConsultarNFSePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfsePorRps";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarNfsePorRpsRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://www.nfe.com.br/ConsultarNfsePorRps";
	}
}
