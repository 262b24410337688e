/*
 * Names the batch-status query request element that the shared executor wraps the payload in, and
 * supplies no SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.govdigital;

public class ConsultarLoteRpsExecutor extends NFSeExecutorGovDigital {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRpsRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return null;
	}
}
