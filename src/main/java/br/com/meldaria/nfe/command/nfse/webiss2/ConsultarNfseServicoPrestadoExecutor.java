/*
 * Provides constant names for ConsultarNfseServicoPrestado on WEBISS2; since all four getters are
 * overridden, only the header, header element name, empty parameter namespace, namespace and
 * String result class still come from the base.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

public class ConsultarNfseServicoPrestadoExecutor extends NFSeExecutorWEBISS2 {

	
	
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
