/*
 * Names the ping operation; request building is left to NFSeExecutorInfisc.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class pingExecutor extends NFSeExecutorInfisc {

	public pingExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ping";
	}
}
