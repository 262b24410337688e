/*
 * Provides all four operation-specific names for ConsultarNfseServicoPrestado on the Araguaina
 * base, identical to the webiss2 class of the same name, with request and response element names
 * formed by appending Request and Response.
 */
package br.com.meldaria.nfe.command.nfse.webiss2Araguaina;

public class ConsultarNfseServicoPrestadoExecutor extends NFSeExecutorWEBISS2Araguaina {

	
	
	/**
	 * @throws Exception
	 */
	public ConsultarNfseServicoPrestadoExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getInputDadosMsg() {
		return "ConsultarNfseServicoPrestadoRequest";
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoPrestado";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfseServicoPrestado";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseServicoPrestadoResponse";
	}
	
	

}
