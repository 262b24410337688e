/*
 * Configures the ConsultarNfseServicoTomado call for the Vila Velha executor by giving its
 * operation name, its SOAP action and the ConsultarNfseServicoTomadoResult response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

/*
 * Vila Velha
 * Espírito Santo
 */

public class ConsultarNfseServicoTomadoExecutor extends NFeExecutorVilavelha {

	public ConsultarNfseServicoTomadoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoTomado";
	}

	@Override
	public String getSoapActionURI() {
		// The value is the namespace from NFeExecutorVilavelha followed by "/" and the operation
		// name.
		return "http://www.abrasf.org.br/nfse.xsd/ConsultarNfseServicoTomado";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseServicoTomadoResult";
	}

}
