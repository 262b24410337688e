/*
 * Selects the RecepcionarLoteRpsV3 operation; the header, parts, namespace and result come from
 * NFSeExecutorSaoJoseDosCampos.
 */
package br.com.meldaria.nfe.command.nfse.saojosedoscampos;

public class RecepcionarLoteRpsV3Executor extends NFSeExecutorSaoJoseDosCampos {

	public RecepcionarLoteRpsV3Executor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsV3";
	}
	
}
