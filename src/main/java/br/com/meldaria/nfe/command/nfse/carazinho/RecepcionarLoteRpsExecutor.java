/*
 * Picks the RecepcionarLoteRps operation; namespace, environment and message layout come from the
 * Carazinho base.
 */
package br.com.meldaria.nfe.command.nfse.carazinho;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorCarazinho {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRps";
	}


	
}
