/*
 * Selects the CancelarNfse operation. The Nova Lima base supplies every other request setting.
 */
package br.com.meldaria.nfe.command.nfse.novalima;

public class CancelarNfseExecutor extends NFeExecutorNovaLima {

	public CancelarNfseExecutor () throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}
}
