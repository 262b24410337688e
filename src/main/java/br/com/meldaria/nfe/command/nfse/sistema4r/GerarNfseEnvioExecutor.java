/*
 * Selects GerarNfse.Execute and its AGERARNFSE.Execute SOAP action, and leaves envelope building
 * and reply parsing to the Sistema4R base.
 */
package br.com.meldaria.nfe.command.nfse.sistema4r;

public class GerarNfseEnvioExecutor extends NFSeExecutorSistema4R {

	public GerarNfseEnvioExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GerarNfse.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "Abrasf2action/AGERARNFSE.Execute";
	}

}
