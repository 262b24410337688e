/*
 * Configures the COPLAN executor for SUBSTITUIRNFSE: the operation name, prefixed with
 * nfse_web_service. in executeWs, its SOAP action, and Substituirnfserequest as the wrapper tag
 * around the header and data.
 */
package br.com.meldaria.nfe.command.nfse.coplan;

/**
 * <pre>
 * 
 * br.com.meldaria.nfe.command.nfse.coplan.SubstituirNfseExecutor
 * 
 * </pre>
 *
 *
 */
public class SubstituirNfseExecutor extends NFSeExecutorCOPLAN {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "SUBSTITUIRNFSE";
	}

	@Override
	public String getSoapActionURI() {
		return "Tributarioaction/ANFSE_WEB_SERVICE.SUBSTITUIRNFSE";
	}

	@Override
	protected String getNameTagPai() {
		return "Substituirnfserequest";
	}

	
}
