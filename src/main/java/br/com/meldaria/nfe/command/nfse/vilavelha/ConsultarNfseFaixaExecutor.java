/*
 * Configures the ConsultarNfseFaixa call for the Vila Velha executor: the operation name, a SOAP
 * action made of the shared namespace plus "/ConsultarNfseFaixa", and the ConsultarNfseFaixaResult
 * response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

/*
 * Vila Velha
 * Espírito Santo
 */

public class ConsultarNfseFaixaExecutor extends NFeExecutorVilavelha {

	public ConsultarNfseFaixaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseFaixa";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/nfse.xsd/ConsultarNfseFaixa";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseFaixaResult";
	}

}
