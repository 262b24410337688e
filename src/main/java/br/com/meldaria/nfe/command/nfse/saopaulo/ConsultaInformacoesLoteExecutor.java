/*
 * Binds the São Paulo executor to the ConsultaInformacoesLoteRequest operation and its matching
 * SOAP action URI, with the namespace, parameters and response element inherited from
 * NFeExecutorSaoPaulo.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

public class ConsultaInformacoesLoteExecutor extends NFeExecutorSaoPaulo {

	public ConsultaInformacoesLoteExecutor()  throws Exception  {
	}

	@Override
	public String getOperationName() {
		return "ConsultaInformacoesLoteRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://www.prefeitura.sp.gov.br/nfe/ws/consultaInformacoesLote";
	}
}
