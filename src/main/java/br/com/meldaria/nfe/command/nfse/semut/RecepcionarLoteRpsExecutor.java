/*
 * Selects the RecepcionarLoteRpsRequest operation; its SOAP action is the environment's service
 * base from getUrlExecutor followed by RecepcionarLoteRps.
 */
package br.com.meldaria.nfe.command.nfse.semut;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorSemut {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return getUrlExecutor() + "RecepcionarLoteRps";
	}

}
