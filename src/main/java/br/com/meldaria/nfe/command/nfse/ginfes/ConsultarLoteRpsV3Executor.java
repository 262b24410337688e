/*
 * Selects the ConsultarLoteRpsV3 operation for the version 3 Ginfes SOAP client.
 */
package br.com.meldaria.nfe.command.nfse.ginfes;

public class ConsultarLoteRpsV3Executor extends NFSeExecutorGinfesV3{
	public ConsultarLoteRpsV3Executor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarLoteRpsV3";
	}
}
