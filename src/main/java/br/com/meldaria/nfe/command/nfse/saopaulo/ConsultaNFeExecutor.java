/*
 * Binds the São Paulo executor to the ConsultaNFeRequest operation and its matching SOAP action
 * URI, with the namespace, parameters and response element inherited from NFeExecutorSaoPaulo.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

public class ConsultaNFeExecutor extends NFeExecutorSaoPaulo {
	
	public ConsultaNFeExecutor() throws Exception {
	}
	
	@Override
	public String getOperationName() {
		return "ConsultaNFeRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.prefeitura.sp.gov.br/nfe/ws/consultaNFe";
	}	
	
}
