/*
 * Binds ConsultarLoteRps to the WEBISS2 base: each getter returns a constant, and the operation
 * name is also the prefix of both the request and the response element names.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

public class ConsultarLoteRpsExecutor extends NFSeExecutorWEBISS2 {

	
	
	/**
	 * @throws Exception
	 */
	public ConsultarLoteRpsExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getInputDadosMsg() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarLoteRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarLoteRpsResponse";
	}
	
	

}
