/*
 * Selects the ConsultarSituacaoLoteRpsV3 operation for the version 3 Ginfes SOAP client and its
 * shared settings.
 */
package br.com.meldaria.nfe.command.nfse.ginfes;

public class ConsultarSituacaoLoteRpsV3Executor extends NFSeExecutorGinfesV3{
	public ConsultarSituacaoLoteRpsV3Executor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarSituacaoLoteRpsV3";
	}
}
