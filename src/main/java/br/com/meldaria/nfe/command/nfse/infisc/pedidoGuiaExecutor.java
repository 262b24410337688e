/*
 * Selects the pedidoGuia operation, otherwise inheriting every setting from NFSeExecutorInfisc.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class pedidoGuiaExecutor extends NFSeExecutorInfisc {

	public pedidoGuiaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "pedidoGuia";
	}

}
