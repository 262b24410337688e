/*
 * Sends the System operation ConsultarNfseFaixa, which is not the same as the class name.
 */
package br.com.meldaria.nfe.command.nfse.system;

public class ConsultarNfseExecutor extends NFSeExecutorSystem {

	public ConsultarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfseFaixa";
	}
}
