/*
 * Maps the shared Americana executor setup to the ConsultarNfsePorRpsRequest operation, sent with
 * the ConsultarNfsePorRps SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.americana;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorAmericana {


	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.nfe.com.br/ConsultarNfsePorRps";
	}
}
