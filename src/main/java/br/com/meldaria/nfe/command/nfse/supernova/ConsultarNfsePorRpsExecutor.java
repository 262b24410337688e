/*
 * Sends the SuperNova ConsultarNfsePorRps operation, with all other request settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.supernova;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorSuperNova {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfsePorRps";
	}
}
