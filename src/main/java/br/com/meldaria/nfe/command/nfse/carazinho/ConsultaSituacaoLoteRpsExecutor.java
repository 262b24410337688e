/*
 * Picks the ConsultarSituacaoLoteRps operation; namespace, environment and message layout come
 * from the Carazinho base.
 */
package br.com.meldaria.nfe.command.nfse.carazinho;

public class ConsultaSituacaoLoteRpsExecutor extends NFSeExecutorCarazinho {

	public ConsultaSituacaoLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarSituacaoLoteRps";
	}


	
}
