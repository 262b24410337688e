/*
 * Names the ConsultarLoteRps operation, the only setting this executor adds to
 * NFSeExecutorPublicaNew.
 */
package br.com.meldaria.nfe.command.nfse.publicanew;

public class ConsultarLoteRpsExecutor extends NFSeExecutorPublicaNew {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}
	
	@Override
	protected String getOperationName() {
		return "ConsultarLoteRps";
	}

}
