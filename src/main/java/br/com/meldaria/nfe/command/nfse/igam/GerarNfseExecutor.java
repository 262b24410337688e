/*
 * Selects NFS-e generation: getOperationNameRequest names the body element that is sent, while
 * getOperationName and the SOAP action identify the call.
 */
package br.com.meldaria.nfe.command.nfse.igam;

public class GerarNfseExecutor extends NFSeExecutorIGAM {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GerarNfse";
	}

	@Override
	public String getOperationNameRequest() {
		return "GerarNfseRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/GerarNfse";
	}
}
