/*
 * Selects operation code 3, which is sent as the Operacao element's value in the Execute call.
 */
package br.com.meldaria.nfe.command.nfse.assessorpublico;

public class ConsultarLoteRpsExecutor extends NFSeExecutorAssessorPublico {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}
	
	@Override
	protected String getOperacaoName() {
		return "3";
	}

}
