/*
 * Maps the shared Americana executor setup to the RecepcionarLoteRpsRequest operation, sent with
 * the RecepcionarLoteRps SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.americana;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorAmericana {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.nfe.com.br/RecepcionarLoteRps";
	}

}
