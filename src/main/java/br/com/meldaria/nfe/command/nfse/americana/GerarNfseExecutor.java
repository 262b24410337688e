/*
 * Maps the shared Americana executor setup to the GerarNfseRequest operation, sent with the
 * GerarNfse SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.americana;

public class GerarNfseExecutor extends NFSeExecutorAmericana {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GerarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.nfe.com.br/GerarNfse";
	}

}
