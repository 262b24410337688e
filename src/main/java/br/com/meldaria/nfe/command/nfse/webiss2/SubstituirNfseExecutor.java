/*
 * Gives SubstituirNfse its four constant names; the SOAP action is the base getNamespace value
 * followed by a slash and SubstituirNfse, matching the operation name.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

public class SubstituirNfseExecutor extends NFSeExecutorWEBISS2 {

	
	
	/**
	 * @throws Exception
	 */
	public SubstituirNfseExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getInputDadosMsg() {
		return "SubstituirNfseRequest";
	}

	@Override
	public String getOperationName() {
		return "SubstituirNfse";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/SubstituirNfse";
	}

	@Override
	public String getXmlElementRetName() {
		return "SubstituirNfseResponse";
	}
	
	

}
