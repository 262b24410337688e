/*
 * Configures the shared executor for the ConsultarSituacaoLoteRps operation: the body element is
 * named ConsultarSituacaoLoteRpsRequest and a fixed SOAP action URI ends in the operation name.
 */
package br.com.meldaria.nfe.command.nfse.tiplan;

public class ConsultaSituacaoLoteRps extends NFSeExecutorTiplan {

	public ConsultaSituacaoLoteRps() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarSituacaoLoteRps";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarSituacaoLoteRpsRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://www.nfe.com.br/ConsultarSituacaoLoteRps";
	}
}
