/*
 * Names the obterStatusLoteDms operation; all other SOAP settings are inherited unchanged.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class obterStatusLoteDmsExecutor extends NFSeExecutorInfisc {

	public obterStatusLoteDmsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "obterStatusLoteDms";
	}

}
