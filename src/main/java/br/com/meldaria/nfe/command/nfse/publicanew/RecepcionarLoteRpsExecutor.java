/*
 * Names the RecepcionarLoteRps operation, the only setting this executor adds to
 * NFSeExecutorPublicaNew.
 */
package br.com.meldaria.nfe.command.nfse.publicanew;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorPublicaNew {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}
	
	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRps";
	}

}
