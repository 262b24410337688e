package br.com.meldaria.nfe.command.nfse.speedgov;

/**
 * Sends the SpeedGov RecepcionarLoteRps operation; all other settings come from the base class.
 */
public class RecepcionarLoteRpsNfseExecutor extends NFSeExecutorSpeedGov {

	public RecepcionarLoteRpsNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRps";
	}
}
