/*
 * Binds the prodeb SOAP executor to ConsultarLoteRpsRequest with the ABRASF ConsultarLoteRps SOAP
 * action.
 */
package br.com.meldaria.nfe.command.nfse.prodeb;

public class ConsultarLoteRpsExecutor extends NFSeExecutorProdeb {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarLoteRps";
	}

}
