/*
 * Sends the System operation EnviarLoteRpsSincrono, which differs from the class name.
 */
package br.com.meldaria.nfe.command.nfse.system;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorSystem {

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "EnviarLoteRpsSincrono";
	}
}
