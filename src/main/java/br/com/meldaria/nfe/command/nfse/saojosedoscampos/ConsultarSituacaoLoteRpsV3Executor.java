/*
 * Selects the ConsultarSituacaoLoteRpsV3 operation; the header, parts, namespace and result come
 * from NFSeExecutorSaoJoseDosCampos.
 */
package br.com.meldaria.nfe.command.nfse.saojosedoscampos;

public class ConsultarSituacaoLoteRpsV3Executor extends NFSeExecutorSaoJoseDosCampos {

	public ConsultarSituacaoLoteRpsV3Executor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarSituacaoLoteRpsV3";
	}
	
}
