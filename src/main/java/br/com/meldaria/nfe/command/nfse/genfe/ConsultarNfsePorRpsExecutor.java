/*
 * Sends the Genfe operation ConsultarNfseRps, not ConsultarNfsePorRps, with action
 * urn:NFSE#ConsultarNfseRps; everything else is inherited from NFeExecutorGenfe.
 */
package br.com.meldaria.nfe.command.nfse.genfe;

public class ConsultarNfsePorRpsExecutor extends NFeExecutorGenfe{

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseRps";
	}
	
	@Override
	public String getSoapActionURI() {
		return "urn:NFSE#ConsultarNfseRps";
	}

}
