/*
 * Names the Betha ConsultarNfsePorRpsEnvio operation and the ConsultarNfseRpsResposta reply
 * element, with a null data name; the rest comes from NFSeExecutorBetha.
 */
package br.com.meldaria.nfe.command.nfse.betha;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorBetha {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRpsEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseRpsResposta";
	}

}
