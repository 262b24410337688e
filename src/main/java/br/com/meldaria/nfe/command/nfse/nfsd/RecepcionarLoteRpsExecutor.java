/*
 * Submits an RPS batch through the nfsd base using an "enviarLoteRpsEnvio" body element, with all
 * other settings inherited.
 */
package br.com.meldaria.nfe.command.nfse.nfsd;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorNfsd {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}


	@Override
	protected String getOperationName() {
		return "enviarLoteRpsEnvio";
	}


}
