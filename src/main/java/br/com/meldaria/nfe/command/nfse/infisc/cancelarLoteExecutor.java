/*
 * Selects the cancelarLote operation, which becomes the ws-prefixed body element name.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class cancelarLoteExecutor extends NFSeExecutorInfisc {

	public cancelarLoteExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "cancelarLote";
	}

}
