/*
 * Names ConsultarNfseServicoTomadoRpsRequest as the body element, while the SOAP action URI ends
 * in the bare ConsultarNfseServicoTomado name.
 */
package br.com.meldaria.nfe.command.nfse.valparaisogoias;

public class ConsultarNfseServicoTomadoExecutor extends NFeExecutorValparaisoGoias {

	public ConsultarNfseServicoTomadoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoTomadoRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/ConsultarNfseServicoTomado";
	}
}
