/*
 * Names the ConsultarNfsePorRps operation, the only setting this executor adds to
 * NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorPublica {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRps";
	}

}
