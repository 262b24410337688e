/*
 * Configures the CancelarNfse call for the Vila Velha executor: the operation name, a SOAP action
 * made of the shared namespace plus "/CancelarNfse", and the CancelarNfseResult response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

/*
 * Vila Velha
 * Espírito Santo
 */

public class CancelarNfseExecutor extends NFeExecutorVilavelha {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/nfse.xsd/CancelarNfse";
	}

	@Override
	public String getXmlElementRetName() {
		return "CancelarNfseResult";
	}

}
