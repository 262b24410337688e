/*
 * Sends the SuperNova CancelarNfse operation, with all other request settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.supernova;

public class CancelarNfseExecutor extends NFSeExecutorSuperNova {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfse";
	}

}
