/*
 * Configures the ConsultarNfseServicoPrestado call for the Vila Velha executor by giving its
 * operation name, its SOAP action and the ConsultarNfseServicoPrestadoResult response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

/*
 * Vila Velha
 * Espírito Santo
 */

public class ConsultarNfseServicoPrestadoExecutor extends NFeExecutorVilavelha {

	public ConsultarNfseServicoPrestadoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoPrestado";
	}

	@Override
	public String getSoapActionURI() {
		// The value is the namespace from NFeExecutorVilavelha followed by "/" and the operation
		// name.
		return "http://www.abrasf.org.br/nfse.xsd/ConsultarNfseServicoPrestado";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseServicoPrestadoResult";
	}

}
