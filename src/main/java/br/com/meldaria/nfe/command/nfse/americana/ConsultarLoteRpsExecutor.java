/*
 * Maps the shared Americana executor setup to the ConsultarLoteRpsRequest operation, sent with the
 * ConsultarLoteRps SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.americana;

public class ConsultarLoteRpsExecutor extends NFSeExecutorAmericana {


	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.nfe.com.br/ConsultarLoteRps";
	}
}
