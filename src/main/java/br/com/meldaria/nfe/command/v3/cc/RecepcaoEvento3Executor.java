/*
 * Keeps everything from RecepcaoEventoExecutor except the operation name, which becomes
 * "nfeRecepcaoEvento". V3 maps "recepcaoEvento" to this class.
 */
package br.com.meldaria.nfe.command.v3.cc;

import br.com.meldaria.nfe.command.v2.cc.RecepcaoEventoExecutor;

public class RecepcaoEvento3Executor extends RecepcaoEventoExecutor {

	public RecepcaoEvento3Executor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "nfeRecepcaoEvento";
	}
	
}
