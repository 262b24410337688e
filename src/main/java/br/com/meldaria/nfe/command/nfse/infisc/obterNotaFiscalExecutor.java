/*
 * Supplies obterNotaFiscal as the ws-prefixed body element name; nothing else is overridden.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class obterNotaFiscalExecutor extends NFSeExecutorInfisc {

	public obterNotaFiscalExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "obterNotaFiscal";
	}

}
