/*
 * Names the Manaus NFS-e query ConsultarNfse.Execute and gives its fixed SOAP action; everything
 * else comes from NFSeExecutorManaus.
 */
package br.com.meldaria.nfe.command.nfse.manaus;

public class ConsultarNFSeExecutor extends NFSeExecutorManaus {

	public ConsultarNFSeExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfse.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.e-nfs.com.braction/ACONSULTARNFSE.Execute";
	}
}
