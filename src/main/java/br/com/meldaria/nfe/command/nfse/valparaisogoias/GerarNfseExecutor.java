/*
 * Names GerarNfseRpsRequest as the body element built by NFeExecutorValparaisoGoias.executeWs; the
 * SOAP action URI ends in GerarNfse.
 */
package br.com.meldaria.nfe.command.nfse.valparaisogoias;

public class GerarNfseExecutor extends NFeExecutorValparaisoGoias {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GerarNfseRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/GerarNfse";
	}

}
