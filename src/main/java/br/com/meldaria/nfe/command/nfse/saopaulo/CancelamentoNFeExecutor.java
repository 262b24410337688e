/*
 * Binds the São Paulo executor to the CancelamentoNFeRequest operation and its matching SOAP
 * action URI, with the namespace, parameters and response element inherited from
 * NFeExecutorSaoPaulo.
 */
package br.com.meldaria.nfe.command.nfse.saopaulo;

public class CancelamentoNFeExecutor extends NFeExecutorSaoPaulo {

	public CancelamentoNFeExecutor()  throws Exception {
	}
	
	@Override
	public String getOperationName() {
		return "CancelamentoNFeRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.prefeitura.sp.gov.br/nfe/ws/cancelamentoNFe";
	}

}
