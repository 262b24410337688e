/*
 * Maps the shared ArrecadaNET executor setup to the ConsultarNfsePorRpsRequest operation and its
 * ConsultarNfsePorRps SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.arrecadanet;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorArrecadaNET {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://ws.megasoftarrecadanet.com.br/ConsultarNfsePorRps";
	}

}
