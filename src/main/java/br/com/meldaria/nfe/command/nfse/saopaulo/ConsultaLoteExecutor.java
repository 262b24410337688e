/*
 * Binds the São Paulo executor to the ConsultaLoteRequest operation and its matching SOAP action
 * URI, with the namespace, parameters and response element inherited from NFeExecutorSaoPaulo.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

public class ConsultaLoteExecutor extends NFeExecutorSaoPaulo {

	public ConsultaLoteExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "ConsultaLoteRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.prefeitura.sp.gov.br/nfe/ws/consultaLote";
	}
	
}
