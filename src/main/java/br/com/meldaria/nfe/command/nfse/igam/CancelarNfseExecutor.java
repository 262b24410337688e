/*
 * Selects cancellation: getOperationNameRequest names the body element that is sent, while
 * getOperationName and the SOAP action identify the call.
 */
package br.com.meldaria.nfe.command.nfse.igam;

public class CancelarNfseExecutor extends NFSeExecutorIGAM {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}

	@Override
	public String getOperationNameRequest() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/CancelarNfse";
	}
}
