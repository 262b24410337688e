/*
 * Selects the licencaTLS operation, otherwise behaving exactly as NFSeExecutorInfisc does.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class licencaTLSExecutor extends NFSeExecutorInfisc {

	public licencaTLSExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "licencaTLS";
	}

}
