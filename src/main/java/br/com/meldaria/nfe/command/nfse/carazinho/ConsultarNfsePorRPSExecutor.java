/*
 * Picks the ConsultarNfsePorRps operation; namespace, environment and message layout come from the
 * Carazinho base.
 */
package br.com.meldaria.nfe.command.nfse.carazinho;

public class ConsultarNfsePorRPSExecutor extends NFSeExecutorCarazinho {

	public ConsultarNfsePorRPSExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfsePorRps";
	}


	
}
