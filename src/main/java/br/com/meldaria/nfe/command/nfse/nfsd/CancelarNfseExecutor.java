/*
 * Sends an NFS-e cancellation through the nfsd base using a "cancelarNfseEnvio" body element;
 * every other setting is inherited.
 */
package br.com.meldaria.nfe.command.nfse.nfsd;

public class CancelarNfseExecutor extends NFSeExecutorNfsd{

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "cancelarNfseEnvio";
	}

}
