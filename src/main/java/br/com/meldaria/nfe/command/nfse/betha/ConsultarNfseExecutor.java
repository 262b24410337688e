/*
 * Names the Betha ConsultarNfseEnvio operation and the ConsultarNfseResposta reply element, with a
 * null data name; the rest comes from NFSeExecutorBetha.
 */
package br.com.meldaria.nfe.command.nfse.betha;

public class ConsultarNfseExecutor extends NFSeExecutorBetha {

	public ConsultarNfseExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseResposta";
	}

}
