/*
 * Binds the São Paulo executor to the ConsultaNFeRecebidasRequest operation and its matching SOAP
 * action URI, with the namespace, parameters and response element inherited from
 * NFeExecutorSaoPaulo.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

public class ConsultaNFeRecebidasExecutor extends NFeExecutorSaoPaulo {
	
	public ConsultaNFeRecebidasExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "ConsultaNFeRecebidasRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.prefeitura.sp.gov.br/nfe/ws/consultaNFeRecebidas";
	}	
	
}
