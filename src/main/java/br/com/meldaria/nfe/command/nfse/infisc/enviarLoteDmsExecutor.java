/*
 * Selects the enviarLoteDms operation; request wrapping and result handling are inherited
 * unchanged.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class enviarLoteDmsExecutor extends NFSeExecutorInfisc {

	public enviarLoteDmsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "enviarLoteDms";
	}

}
