/*
 * Names the Genfe CancelarNfse call; its SOAP action is urn:NFSE#CancelarNfse, and all other
 * request settings come from NFeExecutorGenfe.
 */
package br.com.meldaria.nfe.command.nfse.genfe;

public class CancelarNfseExecutor extends NFeExecutorGenfe {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}

	@Override
	public String getSoapActionURI() {
		return "urn:NFSE#CancelarNfse";
	}
}
