/*
 * Selects the CancelarNfse.Execute operation of the Abrasf2 service and its matching
 * ACANCELARNFSE.Execute SOAP action; every other setting comes from the Sistema4R base.
 */
package br.com.meldaria.nfe.command.nfse.sistema4r;

public class CancelarNfseEnvioExecutor extends NFSeExecutorSistema4R {

	public CancelarNfseEnvioExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfse.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "Abrasf2action/ACANCELARNFSE.Execute";
	}

}
