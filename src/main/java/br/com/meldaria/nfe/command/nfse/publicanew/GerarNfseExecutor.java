/*
 * Names the GerarNfse operation, the only setting this executor adds to NFSeExecutorPublicaNew.
 */
package br.com.meldaria.nfe.command.nfse.publicanew;

public class GerarNfseExecutor extends NFSeExecutorPublicaNew {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "GerarNfse";
	}
}
