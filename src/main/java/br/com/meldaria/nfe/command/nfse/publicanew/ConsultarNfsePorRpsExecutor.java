/*
 * Names the ConsultarNfsePorRps operation, the only setting this executor adds to
 * NFSeExecutorPublicaNew.
 */
package br.com.meldaria.nfe.command.nfse.publicanew;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorPublicaNew {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}
	
	@Override
	protected String getOperationName() {
		return "ConsultarNfsePorRps";
	}

}
