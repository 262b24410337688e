/*
 * Asks for the processing status of an RPS batch by sending ConsultarSituacaoLoteRpsRequest with
 * its SOAP action, using the Nota Legal base's header and parts.
 */
package br.com.meldaria.nfe.command.nfse.notalegal;

public class ConsultaSituacaoLoteRps extends NFSeExecutorNotaLegal{
	
	public ConsultaSituacaoLoteRps() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "ConsultarSituacaoLoteRpsRequest";
	}
	
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/ConsultarSituacaoLoteRps";
	}
	
}
