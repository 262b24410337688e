/*
 * Names the GeisWeb ConsultaNota call, used both as the operation and as the body element, with
 * the SOAP action being the namespace URN plus #ConsultaNota.
 */
package br.com.meldaria.nfe.command.nfse.geisweb;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorGeisWeb {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
		
	}

	@Override
	protected String getOperationName() {
		return "ConsultaNota";
	}

	@Override
	protected String getInputDadosMsg() {
		return "ConsultaNota";
	}

	@Override
	protected String getSoapActionURI() {
		return "urn:http://www.goveletronico.net.br/base/webservice#ConsultaNota";
	}

}
