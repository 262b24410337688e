/*
 * Names ConsultarNfsePorFaixa under the Araguaina base; unlike the Cancelar and ConsultarLoteRps
 * executors beside it, it also overrides the data and response element names, deriving both from
 * the operation name.
 */
package br.com.meldaria.nfe.command.nfse.webiss2Araguaina;

public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorWEBISS2Araguaina {

	
	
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
