/*
 * Configures the RecepcionarLoteRps call for the Vila Velha executor by giving its operation name,
 * its SOAP action and the RecepcionarLoteRpsResult response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

/*
 * Vila Velha
 * Espírito Santo
 */

public class RecepcionarLoteRpsExecutor extends NFeExecutorVilavelha {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRps";
	}

	@Override
	public String getSoapActionURI() {
		// The value is the namespace from NFeExecutorVilavelha followed by "/" and the operation
		// name.
		return "http://www.abrasf.org.br/nfse.xsd/RecepcionarLoteRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "RecepcionarLoteRpsResult";
	}

}
