/*
 * Supplies only obterReciboLote as the operation name for NFSeExecutorInfisc's body element.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class obterReciboLoteExecutor extends NFSeExecutorInfisc {

	public obterReciboLoteExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "obterReciboLote";
	}

}
