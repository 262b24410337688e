/*
 * Selects the CancelarNfseV3 operation; every other request setting comes from
 * NFSeExecutorSaoJoseDosCampos.
 */
package br.com.meldaria.nfe.command.nfse.saojosedoscampos;

public class CancelarNfseV3Executor extends NFSeExecutorSaoJoseDosCampos {

	public CancelarNfseV3Executor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfseV3";
	}
	
}
