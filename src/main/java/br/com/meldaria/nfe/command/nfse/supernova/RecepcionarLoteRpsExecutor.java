/*
 * Sends the SuperNova RecepcionarLoteRps operation, with all other request settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.supernova;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorSuperNova {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRps";
	}
}
