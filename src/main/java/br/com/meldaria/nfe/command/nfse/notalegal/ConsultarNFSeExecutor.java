/*
 * Queries issued NFS-e by sending a ConsultarNfseRequest element with the ConsultarNfse SOAP
 * action, with all other settings from the Nota Legal base.
 */
package br.com.meldaria.nfe.command.nfse.notalegal;

public class ConsultarNFSeExecutor extends NFSeExecutorNotaLegal{
	
	public ConsultarNFSeExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "ConsultarNfseRequest";
	}
	
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/ConsultarNfse";
	}
	
}
