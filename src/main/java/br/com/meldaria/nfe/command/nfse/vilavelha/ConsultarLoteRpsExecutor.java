/*
 * Configures the ConsultarLoteRps call for the Vila Velha executor: the operation name, a SOAP
 * action made of the shared namespace plus "/ConsultarLoteRps", and the ConsultarLoteRpsResult
 * response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

/*
 * Vila Velha
 * Espírito Santo
 */

public class ConsultarLoteRpsExecutor extends NFeExecutorVilavelha {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/nfse.xsd/ConsultarLoteRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarLoteRpsResult";
	}

}
