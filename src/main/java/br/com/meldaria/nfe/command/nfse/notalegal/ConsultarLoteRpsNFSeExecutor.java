/*
 * Fetches the result of an RPS batch by sending ConsultarLoteRpsRequest with the ConsultarLoteRps
 * SOAP action through the Nota Legal base.
 */
package br.com.meldaria.nfe.command.nfse.notalegal;

public class ConsultarLoteRpsNFSeExecutor extends NFSeExecutorNotaLegal{
	
	public ConsultarLoteRpsNFSeExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "ConsultarLoteRpsRequest";
	}
	
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/ConsultarLoteRps";
	}

}
