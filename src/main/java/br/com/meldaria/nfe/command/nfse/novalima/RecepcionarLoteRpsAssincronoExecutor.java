/*
 * Selects the RecepcionarLoteRps operation name, the name without the Sincrono suffix that the
 * other lot executor sends.
 */
package br.com.meldaria.nfe.command.nfse.novalima;

public class RecepcionarLoteRpsAssincronoExecutor extends NFeExecutorNovaLima {

	public RecepcionarLoteRpsAssincronoExecutor () throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "RecepcionarLoteRps";
	}
}
