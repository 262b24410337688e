/*
 * Selects the consultarSituacaoLoteRps operation and its matching urn SOAP action, which the
 * shared executor reads through these two overrides.
 */
package br.com.meldaria.nfe.command.nfse.thema;

public class ConsultarSituacaoLoteRpsExecutor extends NFSeExecutorThema {

	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "consultarSituacaoLoteRps";
	}

	@Override
	protected String getSoapActionURI() {
		return "urn:consultarSituacaoLoteRps";
	}
}
