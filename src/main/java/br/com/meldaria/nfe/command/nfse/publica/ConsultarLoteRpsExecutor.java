/*
 * Names the ConsultarLoteRps operation, the only setting this executor adds to
 * NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class ConsultarLoteRpsExecutor extends NFSeExecutorPublica {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}

}
