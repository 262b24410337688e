/*
 * Selects operation code 2, which is sent as the Operacao element's value in the Execute call.
 */
package br.com.meldaria.nfe.command.nfse.assessorpublico;

public class CancelarNFSeExecutor extends NFSeExecutorAssessorPublico {

	public CancelarNFSeExecutor() throws Exception {
		super();
	}
	
	@Override
	protected String getOperacaoName() {
		return "2";
	}

}
