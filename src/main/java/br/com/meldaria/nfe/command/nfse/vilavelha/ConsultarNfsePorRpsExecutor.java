/*
 * Configures the ConsultarNfsePorRps call for the Vila Velha executor: the operation name, a SOAP
 * action made of the shared namespace plus "/ConsultarNfsePorRps", and the
 * ConsultarNfsePorRpsResult response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

/*
 * Vila Velha
 * Espírito Santo
 */

public class ConsultarNfsePorRpsExecutor extends NFeExecutorVilavelha {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRps";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/nfse.xsd/ConsultarNfsePorRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfsePorRpsResult";
	}

}
