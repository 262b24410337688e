/*
 * Names the ConsultarSituacaoLoteRps operation, the only setting this executor adds to
 * NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class ConsultarSituacaoLoteRpsExecutor extends NFSeExecutorPublica {

	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarSituacaoLoteRps";
	}

}
