/*
 * Issues an NFS-e by sending a GerarNfseRequest element with the GerarNfse SOAP action, using the
 * Nota Legal header and parts.
 */
package br.com.meldaria.nfe.command.nfse.notalegal;

public class GerarNFSeExecutor extends NFSeExecutorNotaLegal{
	
	public GerarNFSeExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "GerarNfseRequest";
	}
	
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/GerarNfse";
	}
}
