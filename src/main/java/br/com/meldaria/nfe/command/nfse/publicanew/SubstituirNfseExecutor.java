/*
 * Names the SubstituirNfse operation, the only setting this executor adds to
 * NFSeExecutorPublicaNew.
 */
package br.com.meldaria.nfe.command.nfse.publicanew;

public class SubstituirNfseExecutor extends NFSeExecutorPublicaNew {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}
	
	@Override
	protected String getOperationName() {
		return "SubstituirNfse";
	}

}
