/*
 * Names ConsultarNfseServicoPrestadoRpsRequest as the body element, while the SOAP action URI ends
 * in the bare ConsultarNfseServicoPrestado name.
 */
package br.com.meldaria.nfe.command.nfse.valparaisogoias;

public class ConsultarNfseServicoPrestadoExecutor extends NFeExecutorValparaisoGoias {

	public ConsultarNfseServicoPrestadoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoPrestadoRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/ConsultarNfseServicoPrestado";
	}
}
