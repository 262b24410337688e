/*
 * Overrides only the operation name and SOAP action, so the data and response element names stay
 * the inherited nfseDadosMsg and outputXML.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorWEBISS2 {

	
	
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
