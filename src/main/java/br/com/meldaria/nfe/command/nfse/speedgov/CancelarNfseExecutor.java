/*
 * Sends the SpeedGov CancelarNfse operation, with all other request settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.speedgov;

public class CancelarNfseExecutor extends NFSeExecutorSpeedGov {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfse";
	}

}
