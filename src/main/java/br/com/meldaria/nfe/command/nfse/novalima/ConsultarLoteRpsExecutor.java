/*
 * Selects the ConsultarLoteRps operation. It inherits the base's null SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.novalima;

public class ConsultarLoteRpsExecutor extends NFeExecutorNovaLima {

	public ConsultarLoteRpsExecutor () throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}
}
