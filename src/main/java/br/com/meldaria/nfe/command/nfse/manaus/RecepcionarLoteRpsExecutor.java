/*
 * Names the Manaus lot submission RecepcionarLoteRPS.Execute and gives its fixed SOAP action;
 * everything else comes from NFSeExecutorManaus.
 */
package br.com.meldaria.nfe.command.nfse.manaus;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorManaus {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRPS.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.e-nfs.com.braction/ARECEPCIONARLOTERPS.Execute";
	}

}
