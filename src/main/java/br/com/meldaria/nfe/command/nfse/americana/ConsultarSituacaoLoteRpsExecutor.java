/*
 * Maps the shared Americana executor setup to the ConsultarSituacaoLoteRpsRequest operation, sent
 * with the ConsultarSituacaoLoteRps SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.americana;

public class ConsultarSituacaoLoteRpsExecutor extends NFSeExecutorAmericana {


	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarSituacaoLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.nfe.com.br/ConsultarSituacaoLoteRps";
	}
}
