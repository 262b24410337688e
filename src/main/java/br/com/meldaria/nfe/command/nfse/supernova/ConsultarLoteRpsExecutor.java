/*
 * Sends the SuperNova ConsultarLoteRps operation, with all other request settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.supernova;

public class ConsultarLoteRpsExecutor extends NFSeExecutorSuperNova {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRps";
	}

}
