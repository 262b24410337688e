/*
 * Binds the BH executor to the RPS lot query by naming its request element and its SOAP action
 * URI.
 */
package br.com.meldaria.nfe.command.nfse.bh;

public class ConsultarLoteRpsNFSeExecutor extends NFSeExecutorBh {

	public ConsultarLoteRpsNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/ConsultarLoteRps";
	}
	
}
