/*
 * Selects the ConsultarNfsePorRpsRequest operation; its SOAP action is the environment's service
 * base from getUrlExecutor followed by ConsultarNfsePorRps.
 */
package br.com.meldaria.nfe.command.nfse.semut;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorSemut {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return getUrlExecutor() + "ConsultarNfsePorRps";
	}

}
