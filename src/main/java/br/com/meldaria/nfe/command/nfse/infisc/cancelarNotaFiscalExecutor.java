/*
 * Overrides only the operation name, cancelarNotaFiscal; NFSeExecutorInfisc supplies the namespace
 * and data element.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class cancelarNotaFiscalExecutor extends NFSeExecutorInfisc {

	public cancelarNotaFiscalExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "cancelarNotaFiscal";
	}
}
