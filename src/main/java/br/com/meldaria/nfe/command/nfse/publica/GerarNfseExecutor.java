/*
 * Names the GerarNfse operation, the only setting this executor adds to NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class GerarNfseExecutor extends NFSeExecutorPublica {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GerarNfse";
	}

}
