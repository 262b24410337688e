/*
 * Binds the BH executor to the lot-status query by naming its request element and its SOAP action
 * URI.
 */
package br.com.meldaria.nfe.command.nfse.bh;

public class ConsultaSituacaoLoteRps extends NFSeExecutorBh {

	public ConsultaSituacaoLoteRps() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarSituacaoLoteRpsRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/ConsultarSituacaoLoteRps";
	}
	
}
