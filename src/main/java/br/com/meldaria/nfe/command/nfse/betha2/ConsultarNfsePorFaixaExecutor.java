/*
 * Its null data name makes executeWs send the request XML itself as the SOAP body. The operation
 * is ConsultarNfseFaixaEnvio, the expected reply is ConsultarNfseFaixaResposta, and the SOAP
 * action is null.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorBetha2 {

	public ConsultarNfsePorFaixaExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseFaixaEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseFaixaResposta";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
