/*
 * Selects the cancelarNfse operation and its urn SOAP action, which the shared executor reads
 * through these overrides.
 */
package br.com.meldaria.nfe.command.nfse.thema;

public class CancelarNFSeExecutor extends NFSeExecutorThema {

	public CancelarNFSeExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "cancelarNfse";
	}

	@Override
	public String getSoapActionURI() {
		return "urn:cancelarNfse";
	}
}
