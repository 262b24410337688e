/*
 * Configures the COPLAN executor for CANCELARNFSE: the operation name, which executeWs prefixes
 * with nfse_web_service., its SOAP action, and Cancelarnfserequest as the wrapper tag around the
 * header and data.
 */
package br.com.meldaria.nfe.command.nfse.coplan;

/**
 * <pre>
 * br.com.meldaria.nfe.command.nfse.coplan.CancelarNfseExecutor
 * </pre>
 * 
 * 
 */
public class CancelarNfseExecutor extends NFSeExecutorCOPLAN {

	/**
	 * @throws Exception
	 */
	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CANCELARNFSE";
	}

	@Override
	public String getSoapActionURI() {
		return "Tributarioaction/ANFSE_WEB_SERVICE.CANCELARNFSE";
	}

	@Override
	protected String getNameTagPai() {
		return "Cancelarnfserequest";
	}
}
