/*
 * Configures the shared executor for the ConsultarNfse operation: the body element is named
 * ConsultarNfseRequest and a fixed SOAP action URI ends in the operation name.
 */
package br.com.meldaria.nfe.command.nfse.tiplan;

public class ConsultarNFSeExecutor extends NFSeExecutorTiplan {

	public ConsultarNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfse";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarNfseRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://www.nfe.com.br/ConsultarNfse";
	}
}
