/*
 * Picks the CancelarNfse operation; namespace, environment and message layout come from the
 * Carazinho base.
 */
package br.com.meldaria.nfe.command.nfse.carazinho;

public class CancelarNfseExecutor extends NFSeExecutorCarazinho {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfse";
	}


	
}
