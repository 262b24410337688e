/*
 * Names the obterCriticaLoteDms operation; the base class builds the ws body and the xml
 * parameter.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class obterCriticaLoteDmsExecutor extends NFSeExecutorInfisc {

	public obterCriticaLoteDmsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "obterCriticaLoteDms";
	}

}
