package br.com.meldaria.nfe.command.nfse.assessorpublico;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorAssessorPublico {

	/**
	 * Selects operation code 1, sent as the Operacao element's value in the Execute call.
	 */
	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}
	
	@Override
	protected String getOperacaoName() {
		return "1";
	}

}
