/*
 * Configures the COPLAN executor for CONSULTARNFSEPORRPS with its SOAP action and
 * ConsultarNfsePorRpsRequest as the wrapper tag around the header and data.
 */
package br.com.meldaria.nfe.command.nfse.coplan;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorCOPLAN {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CONSULTARNFSEPORRPS";
	}

	@Override
	public String getSoapActionURI() {
		return "Tributarioaction/ANFSE_WEB_SERVICE.CONSULTARNFSEPORRPS";
	}	

	@Override
	protected String getNameTagPai() {
		return "ConsultarNfsePorRpsRequest";
	}
}
