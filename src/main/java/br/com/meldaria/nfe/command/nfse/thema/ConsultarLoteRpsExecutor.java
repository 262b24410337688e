/*
 * Selects the consultarLoteRps operation and its urn SOAP action, which the shared executor reads
 * through these overrides.
 */
package br.com.meldaria.nfe.command.nfse.thema;

public class ConsultarLoteRpsExecutor extends NFSeExecutorThema {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "consultarLoteRps";
	}

	@Override
	protected String getSoapActionURI() {
		return "urn:consultarLoteRps";
	}
}
