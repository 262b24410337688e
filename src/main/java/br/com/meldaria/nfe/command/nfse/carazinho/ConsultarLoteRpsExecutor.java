/*
 * Picks the ConsultarLoteRps operation; namespace, environment and message layout come from the
 * Carazinho base.
 */
package br.com.meldaria.nfe.command.nfse.carazinho;

public class ConsultarLoteRpsExecutor extends NFSeExecutorCarazinho {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRps";
	}


	
}
