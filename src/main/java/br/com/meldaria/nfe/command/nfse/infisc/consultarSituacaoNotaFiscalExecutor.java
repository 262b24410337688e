/*
 * Targets consultarSituacaoNotaFiscal, inheriting the empty SOAPAction and the return result
 * element name from NFSeExecutorInfisc.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class consultarSituacaoNotaFiscalExecutor extends NFSeExecutorInfisc {

	public consultarSituacaoNotaFiscalExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "consultarSituacaoNotaFiscal";
	}
}
