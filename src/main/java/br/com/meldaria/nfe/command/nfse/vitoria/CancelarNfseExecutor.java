/*
 * Configures the CancelarNfse call for the Vitoria executor: the operation name, a SOAP action
 * made of the shared namespace plus "/CancelarNfse", and the CancelarNfseResult response element.
 */
package br.com.meldaria.nfe.command.nfse.vitoria;

/*
 * Vitoria
 * Espírito Santo
 */

public class CancelarNfseExecutor extends NFeExecutorVitoria {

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
