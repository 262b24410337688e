/*
 * Binds the BH executor to the cancel operation by naming its request element and its SOAP action
 * URI.
 */
package br.com.meldaria.nfe.command.nfse.bh;

public class CancelamentoNFSeExecutor extends NFSeExecutorBh {

	public CancelamentoNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfseRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/CancelarNfse";
	}
	
}
