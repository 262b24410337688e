/*
 * Configures the RecepcionarLoteRpsSincrono call for the Vila Velha executor by giving its
 * operation name, its SOAP action and the RecepcionarLoteRpsSincronoResult response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

/*
 * Vila Velha
 * Espírito Santo
 */

public class RecepcionarLoteRpsSincronoExecutor extends NFeExecutorVilavelha {

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsSincrono";
	}

	@Override
	public String getSoapActionURI() {
		// The value is the namespace from NFeExecutorVilavelha followed by "/" and the operation
		// name.
		return "http://www.abrasf.org.br/nfse.xsd/RecepcionarLoteRpsSincrono";
	}

	@Override
	public String getXmlElementRetName() {
		return "RecepcionarLoteRpsSincronoResult";
	}

}
