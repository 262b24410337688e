/*
 * Binds the São Paulo executor to the ConsultaCNPJRequest operation and its matching SOAP action
 * URI, with the namespace, parameters and response element inherited from NFeExecutorSaoPaulo.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

public class ConsultaCNPJExecutor extends NFeExecutorSaoPaulo {

	public ConsultaCNPJExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "ConsultaCNPJRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.prefeitura.sp.gov.br/nfe/ws/consultaCNPJ";
	}
}
