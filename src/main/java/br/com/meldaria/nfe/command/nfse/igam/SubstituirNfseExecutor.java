/*
 * Selects NFS-e substitution: getOperationNameRequest names the body element that is sent, while
 * getOperationName and the SOAP action identify the call.
 */
package br.com.meldaria.nfe.command.nfse.igam;

public class SubstituirNfseExecutor extends NFSeExecutorIGAM {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "SubstituirNfse";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "SubstituirNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/SubstituirNfse";
	}
}
