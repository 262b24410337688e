/*
 * Selects the ConsultarSituacaoLoteRpsRequest operation; its SOAP action is the environment's
 * service base from getUrlExecutor followed by ConsultarSituacaoLoteRps.
 */
package br.com.meldaria.nfe.command.nfse.semut;

public class ConsultarSituacaoLoteRpsExecutor extends NFSeExecutorSemut {

	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarSituacaoLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return getUrlExecutor() + "ConsultarSituacaoLoteRps";
	}

}
