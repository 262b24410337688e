/*
 * Selects the RecepcionarLoteRpsSincrono operation name. It keeps the Nova Lima base's null SOAP
 * action.
 */
package br.com.meldaria.nfe.command.nfse.novalima;

public class RecepcionarLoteRpsExecutor extends NFeExecutorNovaLima {

	public RecepcionarLoteRpsExecutor () throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsSincrono";
	}
}
