/*
 * Selects obterCriticaLote as the operation and keeps all other request settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class obterCriticaLoteExecutor extends NFSeExecutorInfisc {

	public obterCriticaLoteExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "obterCriticaLote";
	}

}
