/*
 * Maps the shared Americana executor setup to the ConsultarNfseRequest operation, sent with the
 * ConsultarNfse SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.americana;

public class ConsultarNfseExecutor extends NFSeExecutorAmericana {

	public ConsultarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.nfe.com.br/ConsultarNfse";
	}
}
