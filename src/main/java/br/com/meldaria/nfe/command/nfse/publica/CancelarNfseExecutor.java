/*
 * Names the CancelarNfse operation, the only setting this executor adds to NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class CancelarNfseExecutor extends NFSeExecutorPublica {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}

}
