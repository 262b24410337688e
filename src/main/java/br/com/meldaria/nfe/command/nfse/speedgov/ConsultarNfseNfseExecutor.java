/*
 * Sends the SpeedGov ConsultarNfse operation, with all other request settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.speedgov;

public class ConsultarNfseNfseExecutor extends NFSeExecutorSpeedGov {

	public ConsultarNfseNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfse";
	}
}
