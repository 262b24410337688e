/*
 * Selects the RecepcionarLoteRpsV3 operation for the version 3 Ginfes SOAP client and its shared
 * settings.
 */
package br.com.meldaria.nfe.command.nfse.ginfes;

public class RecepcionarLoteRpsV3Executor extends NFSeExecutorGinfesV3{
	public RecepcionarLoteRpsV3Executor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsV3";
	}
	
}
