/*
 * Names the Manaus lot-status query ConsultarSituacaoLoteRps.Execute and gives its fixed SOAP
 * action; everything else comes from NFSeExecutorManaus.
 */
package br.com.meldaria.nfe.command.nfse.manaus;

public class ConsultarSituacaoLoteRpsExecutor extends NFSeExecutorManaus {

	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarSituacaoLoteRps.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.e-nfs.com.braction/ACONSULTARSITUACAOLOTERPS.Execute";
	}

}
