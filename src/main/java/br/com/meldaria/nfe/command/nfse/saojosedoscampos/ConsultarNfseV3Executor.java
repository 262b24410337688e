/*
 * Selects the ConsultarNfseV3 operation; every other request setting comes from
 * NFSeExecutorSaoJoseDosCampos.
 */
package br.com.meldaria.nfe.command.nfse.saojosedoscampos;

public class ConsultarNfseV3Executor extends NFSeExecutorSaoJoseDosCampos {

	public ConsultarNfseV3Executor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseV3";
	}
	
}
