/*
 * Names the SubstituirNfse operation, the only setting this executor adds to NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class SubstituirNfseExecutor extends NFSeExecutorPublica {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "SubstituirNfse";
	}

}
