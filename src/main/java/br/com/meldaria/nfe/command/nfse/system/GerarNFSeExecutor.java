/*
 * Sends the System GerarNfse operation, with all other settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.system;

public class GerarNFSeExecutor extends NFSeExecutorSystem {

	public GerarNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "GerarNfse";
	}
}
