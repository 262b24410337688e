/*
 * Names the Betha ConsultarLoteRpsEnvio operation and the ConsultarLoteRpsResposta reply element,
 * with a null data name; the rest comes from NFSeExecutorBetha.
 */
package br.com.meldaria.nfe.command.nfse.betha;

public class ConsultarLoteRpsExecutor extends NFSeExecutorBetha {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRpsEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarLoteRpsResposta";
	}

}
