/*
 * Names the Betha EnviarLoteRpsEnvio operation and the EnviarLoteRpsResposta reply element, with a
 * null data name; the rest comes from NFSeExecutorBetha.
 */
package br.com.meldaria.nfe.command.nfse.betha;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorBetha {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "EnviarLoteRpsEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "EnviarLoteRpsResposta";
	}

}
