/*
 * Configures the GerarNfse call for the Vila Velha executor: the operation name, a SOAP action
 * made of the shared namespace plus "/GerarNfse", and the GerarNfseResult response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

/*
 * Vila Velha
 * Espírito Santo
 */

public class GerarNfseExecutor extends NFeExecutorVilavelha {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GerarNfse";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/nfse.xsd/GerarNfse";
	}

	@Override
	public String getXmlElementRetName() {
		return "GerarNfseResult";
	}

}
