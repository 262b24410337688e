/*
 * Looks up an NFS-e by its RPS by sending ConsultarNfsePorRpsRequest with the matching SOAP
 * action, using the Nota Legal base's header and parts.
 */
package br.com.meldaria.nfe.command.nfse.notalegal;

public class ConsultarNFSePorRpsExecutor extends NFSeExecutorNotaLegal {
	
	public ConsultarNFSePorRpsExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "ConsultarNfsePorRpsRequest";
	}
	
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/ConsultarNfsePorRps";
	}

}
