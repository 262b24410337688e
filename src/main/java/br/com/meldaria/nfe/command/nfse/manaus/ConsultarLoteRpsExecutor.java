/*
 * Names the Manaus lot query ConsultarLoteRps.Execute and gives its fixed SOAP action; everything
 * else comes from NFSeExecutorManaus.
 */
package br.com.meldaria.nfe.command.nfse.manaus;

public class ConsultarLoteRpsExecutor extends NFSeExecutorManaus {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRps.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.e-nfs.com.braction/ACONSULTARLOTERPS.Execute";
	}
}
