/*
 * Its null data name makes executeWs send the request XML itself as the SOAP body. The operation
 * is ConsultarNfseServicoTomadoEnvio, the expected reply is ConsultarNfseServicoTomadoResposta,
 * and the SOAP action is null.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

public class ConsultarNfseServicoTomadoExecutor extends NFSeExecutorBetha2 {

	public ConsultarNfseServicoTomadoExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseServicoTomadoEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseServicoTomadoResposta";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
