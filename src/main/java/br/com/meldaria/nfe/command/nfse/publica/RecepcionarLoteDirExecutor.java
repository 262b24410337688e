/*
 * Names the RecepcionarLoteDir operation, the only setting this executor adds to
 * NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class RecepcionarLoteDirExecutor extends NFSeExecutorPublica {

	public RecepcionarLoteDirExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteDir";
	}

}
