/*
 * Maps ConsultarNfseServicoTomado onto the WEBISS2 base by returning literals only, holding no
 * state; the constructor does nothing beyond passing on any checked exception the base constructor
 * may throw.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

public class ConsultarNfseServicoTomadoExecutor extends NFSeExecutorWEBISS2 {

	
	
	/**
	 * @throws Exception
	 */
	public ConsultarNfseServicoTomadoExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getInputDadosMsg() {
		return "ConsultarNfseServicoTomadoRequest";
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoTomado";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfseServicoTomado";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseServicoTomadoResponse";
	}
	
	

}
