/*
 * Names the ConsultarSituacaoLoteRps operation, the only setting this executor adds to
 * NFSeExecutorPublicaNew.
 */
package br.com.meldaria.nfe.command.nfse.publicanew;

public class ConsultarSituacaoLoteRpsExecutor extends NFSeExecutorPublicaNew {

	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}
	
	@Override
	protected String getOperationName() {
		return "ConsultarSituacaoLoteRps";
	}

}
