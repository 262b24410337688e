/*
 * Selects the ConsultarNfsePorRpsV3 operation; the header, parts, namespace and result come from
 * NFSeExecutorSaoJoseDosCampos.
 */
package br.com.meldaria.nfe.command.nfse.saojosedoscampos;

public class ConsultarNfsePorRpsV3Executor extends NFSeExecutorSaoJoseDosCampos {

	public ConsultarNfsePorRpsV3Executor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRpsV3";
	}
	
}
