/*
 * Configures the shared executor for the CancelarNfse operation: the body element is named
 * CancelarNfseRequest and a fixed SOAP action URI ends in the operation name.
 */
package br.com.meldaria.nfe.command.nfse.tiplan;

public class CancelamentoNFSeExecutor extends NFSeExecutorTiplan {

	public CancelamentoNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfse";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "CancelarNfseRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://www.nfe.com.br/CancelarNfse";
	}
}
