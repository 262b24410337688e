/*
 * Sends the SpeedGov ConsultarLoteRps operation, with all other request settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.speedgov;

public class ConsultarLoteRpsNfseExecutor extends NFSeExecutorSpeedGov {

	public ConsultarLoteRpsNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRps";
	}

}
