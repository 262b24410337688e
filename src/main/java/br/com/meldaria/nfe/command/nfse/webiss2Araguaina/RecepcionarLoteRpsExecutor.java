/*
 * Sets only the operation name, with its Request suffix, and the SOAP action; data and response
 * element names stay the Araguaina base defaults.
 */
package br.com.meldaria.nfe.command.nfse.webiss2Araguaina;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorWEBISS2Araguaina {

	
	
	/**
	 * @throws Exception
	 */
	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/RecepcionarLoteRps";
	}
	
	

}
