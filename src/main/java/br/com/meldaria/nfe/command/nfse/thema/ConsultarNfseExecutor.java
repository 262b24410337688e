/*
 * Selects the consultarNfse operation and its urn SOAP action, which the shared executor reads
 * through these overrides.
 */
package br.com.meldaria.nfe.command.nfse.thema;

public class ConsultarNfseExecutor extends NFSeExecutorThema {

	public ConsultarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "consultarNfse";
	}

	@Override
	protected String getSoapActionURI() {
		return "urn:consultarNfse";
	}
}
