/*
 * Configures the COPLAN executor for RECEPCIONARLOTERPS with its SOAP action and
 * Recepcionarloterpsrequest as the wrapper tag around the header and data.
 */
package br.com.meldaria.nfe.command.nfse.coplan;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorCOPLAN {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RECEPCIONARLOTERPS";
	}

	@Override
	public String getSoapActionURI() {
		return "Tributarioaction/ANFSE_WEB_SERVICE.RECEPCIONARLOTERPS";
	}

	@Override
	protected String getNameTagPai() {
		return "Recepcionarloterpsrequest";
	}

	
}
