/*
 * Cancels an NFS-e through the Nota Legal base by sending a CancelarNfseRequest element with the
 * matching CancelarNfse SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.notalegal;

public class CancelamentoNFSeExecutor extends NFSeExecutorNotaLegal {
	
	public CancelamentoNFSeExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "CancelarNfseRequest";
	}
	
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/CancelarNfse";
	}

}
