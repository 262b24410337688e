/*
 * Binds the BH executor to RPS lot reception by naming its request element and its SOAP action
 * URI.
 */
package br.com.meldaria.nfe.command.nfse.bh;

public class RecepcionarLoteRpsNFSeExecutor extends NFSeExecutorBh {

	public RecepcionarLoteRpsNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRpsRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/RecepcionarLoteRps";
	}
	
}
