/*
 * Selects the CancelarNfse operation for the Ginfes client that sends no header parameter.
 */
package br.com.meldaria.nfe.command.nfse.ginfes;

public class CancelarNfseExecutor extends NFSeExecutorGinfes{
	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}
}
