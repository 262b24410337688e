/*
 * Binds the São Paulo executor to the ConsultaNFeEmitidasRequest operation and its matching SOAP
 * action URI, with the namespace, parameters and response element inherited from
 * NFeExecutorSaoPaulo.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

public class ConsultaNFeEmitidasExecutor extends NFeExecutorSaoPaulo {

	public ConsultaNFeEmitidasExecutor()  throws Exception {
	}

	@Override
	public String getOperationName() {
		return "ConsultaNFeEmitidasRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.prefeitura.sp.gov.br/nfe/ws/consultaNFeEmitidas";
	}	
	
}
