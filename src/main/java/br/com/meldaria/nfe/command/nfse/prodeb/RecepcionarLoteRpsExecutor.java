/*
 * Binds the prodeb SOAP executor to RecepcionarLoteRpsRequest with the ABRASF RecepcionarLoteRps
 * SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.prodeb;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorProdeb {
	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsRequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/RecepcionarLoteRps";
	}
}
