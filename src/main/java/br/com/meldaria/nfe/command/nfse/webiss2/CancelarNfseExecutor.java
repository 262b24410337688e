/*
 * Supplies the fixed names for the CancelarNfse operation on the WEBISS2 executors, overriding the
 * base class defaults for both the data message element and the response element.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

public class CancelarNfseExecutor extends NFSeExecutorWEBISS2 {

	
	
	/**
	 * @throws Exception
	 */
	public CancelarNfseExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getInputDadosMsg() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/CancelarNfse";
	}

	@Override
	public String getXmlElementRetName() {
		return "CancelarNfseResponse";
	}
	
	

}
