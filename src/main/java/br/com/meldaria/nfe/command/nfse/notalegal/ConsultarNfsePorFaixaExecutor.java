/*
 * Queries a range of NFS-e by sending ConsultarNfsePorFaixaRequest with the matching SOAP action,
 * with all other settings from the Nota Legal base.
 */
package br.com.meldaria.nfe.command.nfse.notalegal;

public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorNotaLegal {
	
	public ConsultarNfsePorFaixaExecutor() throws Exception {
		super();
	}

	protected String getOperationName() {
		return "ConsultarNfsePorFaixaRequest";
	}
	
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/ConsultarNfsePorFaixa";
	}

}
