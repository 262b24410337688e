/*
 * Targets the obterLoteNotaFiscal operation, with the request passed as text in the xml element.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class obterLoteNotaFiscalExecutor extends NFSeExecutorInfisc {

	public obterLoteNotaFiscalExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "obterLoteNotaFiscal";
	}

}
