/*
 * Names the GeisWeb EnviaLoteRPS call, used both as the operation and as the body element, with
 * the SOAP action being the namespace URN plus #EnviaLoteRPS; the rest is inherited.
 */
package br.com.meldaria.nfe.command.nfse.geisweb;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorGeisWeb {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "EnviaLoteRPS";
	}

	@Override
	protected String getInputDadosMsg() {
		return "EnviaLoteRPS";
	}

	@Override
	protected String getSoapActionURI() {
		return "urn:http://www.goveletronico.net.br/base/webservice#EnviaLoteRPS";
	}

}
