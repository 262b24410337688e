/*
 * Names the ConsultarNfsePorRps operation for NFSeExecutorPublicaNew, the same name
 * ConsultarNfsePorRpsExecutor sends.
 */
package br.com.meldaria.nfe.command.nfse.publicanew;

public class ConsultaNfsePorRpsExecutor extends NFSeExecutorPublicaNew {

	public ConsultaNfsePorRpsExecutor() throws Exception {
		super();
	}
	
	@Override
	protected String getOperationName() {
		return "ConsultarNfsePorRps";
	}

}
