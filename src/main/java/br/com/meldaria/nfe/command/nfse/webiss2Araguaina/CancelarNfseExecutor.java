/*
 * Sets only the operation name, which carries a Request suffix, and the SOAP action for
 * CancelarNfse, keeping the base nfseDadosMsg and outputXML names.
 */
package br.com.meldaria.nfe.command.nfse.webiss2Araguaina;

public class CancelarNfseExecutor extends NFSeExecutorWEBISS2Araguaina {

	
	
	/**
	 * @throws Exception
	 */
	public CancelarNfseExecutor() throws Exception {
		super();
		
	}

	
	@Override
	public String getOperationName() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/CancelarNfse";
	}		

}
