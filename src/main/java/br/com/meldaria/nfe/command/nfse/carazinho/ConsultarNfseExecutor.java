/*
 * Picks the ConsultarNfse operation; namespace, environment and message layout come from the
 * Carazinho base.
 */
package br.com.meldaria.nfe.command.nfse.carazinho;

public class ConsultarNfseExecutor extends NFSeExecutorCarazinho {

	public ConsultarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfse";
	}


	
}
