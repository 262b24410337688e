/*
 * Selects the recepcionarLoteRps operation and its urn SOAP action, which the shared executor
 * reads through these overrides.
 */
package br.com.meldaria.nfe.command.nfse.thema;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorThema {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "recepcionarLoteRps";
	}

	@Override
	protected String getSoapActionURI() {
		return "urn:recepcionarLoteRps";
	}
}
