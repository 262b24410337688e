/*
 * Calls the wrapped Betha 2.02 ConsultarNfsePorRps operation. Unlike its siblings, it sets
 * ConsultarNfseRpsEnvio as the SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorBetha2 {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRps";
	}

	@Override
	public String getSoapActionURI() {
		return "ConsultarNfseRpsEnvio";
	}

}
