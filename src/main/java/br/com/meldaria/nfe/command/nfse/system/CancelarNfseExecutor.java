/*
 * Sends the System CancelarNfse operation, with all other request settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.system;

public class CancelarNfseExecutor extends NFSeExecutorSystem {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfse";
	}

}
