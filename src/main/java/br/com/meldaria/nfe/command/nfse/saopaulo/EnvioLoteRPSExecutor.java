/*
 * Binds the São Paulo executor to the EnvioLoteRPSRequest operation and its matching SOAP action
 * URI, with the namespace, parameters and response element inherited from NFeExecutorSaoPaulo.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

public class EnvioLoteRPSExecutor extends NFeExecutorSaoPaulo {

	public EnvioLoteRPSExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "EnvioLoteRPSRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.prefeitura.sp.gov.br/nfe/ws/envioLoteRPS";
	}
}
