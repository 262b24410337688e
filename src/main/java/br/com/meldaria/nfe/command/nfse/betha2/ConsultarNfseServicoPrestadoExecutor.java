/*
 * Its null data name makes executeWs send the request XML itself as the SOAP body. The operation
 * is ConsultarNfseServicoPrestadoEnvio, the expected reply is
 * ConsultarNfseServicoPrestadoResposta, and the SOAP action is null.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

public class ConsultarNfseServicoPrestadoExecutor extends NFSeExecutorBetha2 {

	public ConsultarNfseServicoPrestadoExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoPrestadoEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseServicoPrestadoResposta";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
