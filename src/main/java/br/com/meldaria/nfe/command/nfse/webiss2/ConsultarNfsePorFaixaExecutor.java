/*
 * Names the ConsultarNfsePorFaixa operation for the WEBISS2 executors; the SOAP action string
 * equals the base getNamespace value, a slash and the operation name, each written out here as its
 * own literal.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorWEBISS2 {

	
	
	/**
	 * @throws Exception
	 */
	public ConsultarNfsePorFaixaExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getInputDadosMsg() {
		return "ConsultarNfsePorFaixaRequest";
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorFaixa";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfsePorFaixa";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfsePorFaixaResponse";
	}
	
	

}
