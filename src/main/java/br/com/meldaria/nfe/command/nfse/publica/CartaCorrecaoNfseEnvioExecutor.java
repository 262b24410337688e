/*
 * Names the CartaCorrecaoNfseEnvio operation, the only setting this executor adds to
 * NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class CartaCorrecaoNfseEnvioExecutor extends NFSeExecutorPublica {

	public CartaCorrecaoNfseEnvioExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CartaCorrecaoNfseEnvio";
	}

}
