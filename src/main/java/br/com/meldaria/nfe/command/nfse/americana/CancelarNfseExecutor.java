/*
 * Maps the shared Americana executor setup to the CancelarNfseRequest operation, sent with the
 * CancelarNfse SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.americana;

public class CancelarNfseExecutor extends NFSeExecutorAmericana {


	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.nfe.com.br/CancelarNfse";
	}
}
