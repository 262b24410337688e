/*
 * Describes the GerarNfse operation for WEBISS2 with constant names; it overrides
 * getXmlElementRetName, so the response element name it reports is GerarNfseResponse rather than
 * the inherited outputXML.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

public class GerarNfseExecutor extends NFSeExecutorWEBISS2 {

	
	
	/**
	 * @throws Exception
	 */
	public GerarNfseExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getInputDadosMsg() {
		return "GerarNfseRequest";
	}

	@Override
	public String getOperationName() {
		return "GerarNfse";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/GerarNfse";
	}

	@Override
	public String getXmlElementRetName() {
		return "GerarNfseResponse";
	}
	
	

}
