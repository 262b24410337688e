/*
 * Supplies anularNotaFiscal as the operation name; all request building comes from
 * NFSeExecutorInfisc.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class anularNotaFiscalExecutor extends NFSeExecutorInfisc {

	public anularNotaFiscalExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "anularNotaFiscal";
	}

}
