/*
 * Selects the ConsultarLoteRpsRequest operation; its SOAP action is the environment's service base
 * from getUrlExecutor followed by ConsultarLoteRps.
 */
package br.com.meldaria.nfe.command.nfse.semut;

public class ConsultarLoteRpsExecutor extends NFSeExecutorSemut {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return getUrlExecutor() + "ConsultarLoteRps";
	}

}
