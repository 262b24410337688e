/*
 * Configures the SubstituirNfse call for the Vila Velha executor: the operation name, a SOAP
 * action made of the shared namespace plus "/SubstituirNfse", and the SubstituirNfseResult
 * response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

/*
 * Vila Velha
 * Espírito Santo
 */

public class SubstituirNfseExecutor extends NFeExecutorVilavelha {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "SubstituirNfse";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/nfse.xsd/SubstituirNfse";
	}

	@Override
	public String getXmlElementRetName() {
		return "SubstituirNfseResult";
	}

}
