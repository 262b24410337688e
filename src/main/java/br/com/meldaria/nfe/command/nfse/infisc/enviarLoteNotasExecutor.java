/*
 * Names the enviarLoteNotas operation, placed under the namespace that NFSeExecutorInfisc's
 * getNamespace returns.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class enviarLoteNotasExecutor extends NFSeExecutorInfisc {

	public enviarLoteNotasExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "enviarLoteNotas";
	}

}
