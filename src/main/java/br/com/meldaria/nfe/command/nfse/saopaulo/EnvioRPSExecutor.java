/*
 * Binds the São Paulo executor to the EnvioRPSRequest operation and its matching SOAP action URI,
 * with the namespace, parameters and response element inherited from NFeExecutorSaoPaulo.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

public class EnvioRPSExecutor extends NFeExecutorSaoPaulo {
	
	public EnvioRPSExecutor() throws Exception  {
	}
	
	@Override
	public String getOperationName() {
		return "EnvioRPSRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.prefeitura.sp.gov.br/nfe/ws/envioRPS";
	}
	
}
