/*
 * Sends the SpeedGov ConsultarNfsePorRps operation, with all other request settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.speedgov;

public class ConsultarNfsePorRpsNfseExecutor extends NFSeExecutorSpeedGov {

	public ConsultarNfsePorRpsNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfsePorRps";
	}
}
