/*
 * Names the Manaus cancel call CancelarNfse.Execute and gives its fixed SOAP action; everything
 * else comes from NFSeExecutorManaus.
 */
package br.com.meldaria.nfe.command.nfse.manaus;

public class CancelarNfseExecutor extends NFSeExecutorManaus {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfse.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.e-nfs.com.braction/ACANCELARNFSE.Execute";
	}
}
