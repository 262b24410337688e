/*
 * Binds the São Paulo executor to the TesteEnvioLoteRPSRequest operation and its matching SOAP
 * action URI, with the namespace, parameters and response element inherited from
 * NFeExecutorSaoPaulo.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

public class TesteEnvioLoteRPSExecutor extends NFeExecutorSaoPaulo {

	public TesteEnvioLoteRPSExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "TesteEnvioLoteRPSRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.prefeitura.sp.gov.br/nfe/ws/testeenvio";
	}
}
