/*
 * Targets the consultarNotaFiscal operation, sending the request XML as text in an xml element.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class consultarNotaFiscalExecutor extends NFSeExecutorInfisc {

	public consultarNotaFiscalExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "consultarNotaFiscal";
	}
}
