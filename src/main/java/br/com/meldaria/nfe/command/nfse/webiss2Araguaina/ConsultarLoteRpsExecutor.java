/*
 * Overrides just the operation name, which ends in Request, and the SOAP action, which does not;
 * every other name comes from the Araguaina base.
 */
package br.com.meldaria.nfe.command.nfse.webiss2Araguaina;

public class ConsultarLoteRpsExecutor extends NFSeExecutorWEBISS2Araguaina {

	
	
	/**
	 * @throws Exception
	 */
	public ConsultarLoteRpsExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarLoteRps";
	}

	
	

}
