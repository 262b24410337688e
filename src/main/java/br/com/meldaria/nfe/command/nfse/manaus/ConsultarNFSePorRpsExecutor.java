/*
 * Names the Manaus query by RPS ConsultarNfsePorRps.Execute and gives its fixed SOAP action;
 * everything else comes from NFSeExecutorManaus.
 */
package br.com.meldaria.nfe.command.nfse.manaus;

public class ConsultarNFSePorRpsExecutor extends NFSeExecutorManaus {

	public ConsultarNFSePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRps.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.e-nfs.com.braction/ACONSULTARNFSEPORRPS.Execute";
	}
}
