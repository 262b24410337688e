/*
 * Selects the consultarNfsePorRps operation and its matching urn SOAP action, which the shared
 * executor reads through these overrides.
 */
package br.com.meldaria.nfe.command.nfse.themaNew;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorThemaNew {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "consultarNfsePorRps";
	}

	@Override
	protected String getSoapActionURI() {
		return "urn:consultarNfsePorRps";
	}
}
