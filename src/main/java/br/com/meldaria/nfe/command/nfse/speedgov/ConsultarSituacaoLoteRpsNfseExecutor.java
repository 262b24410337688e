/*
 * Sends the SpeedGov ConsultarSituacaoLoteRps operation, with all other request settings inherited
 * from NFSeExecutorSpeedGov.
 */
package br.com.meldaria.nfe.command.nfse.speedgov;

public class ConsultarSituacaoLoteRpsNfseExecutor extends NFSeExecutorSpeedGov {

	public ConsultarSituacaoLoteRpsNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarSituacaoLoteRps";
	}
}
