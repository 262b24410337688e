/*
 * Names the Betha ConsultarSituacaoLoteRpsEnvio operation and the ConsultarSituacaoLoteRpsResposta
 * reply element, with a null data name; the rest comes from NFSeExecutorBetha.
 */
package br.com.meldaria.nfe.command.nfse.betha;

public class ConsultarSituacaoLoteRpsExecutor extends NFSeExecutorBetha {

	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}

	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getOperationName() {
		return "ConsultarSituacaoLoteRpsEnvio";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarSituacaoLoteRpsResposta";
	}

}
