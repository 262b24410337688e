/*
 * Selects the ConsultarNfseV3 operation for the version 3 Ginfes SOAP client.
 */
package br.com.meldaria.nfe.command.nfse.ginfes;

public class ConsultarNfseV3Executor extends NFSeExecutorGinfesV3{
	public ConsultarNfseV3Executor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseV3";
	}
}
