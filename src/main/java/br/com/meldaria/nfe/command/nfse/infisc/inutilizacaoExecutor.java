/*
 * Supplies inutilizacao as the operation name; every other setting comes from NFSeExecutorInfisc.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class inutilizacaoExecutor extends NFSeExecutorInfisc {

	public inutilizacaoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "inutilizacao";
	}

}
