package br.com.meldaria.nfe.command.nfse.notalegal;

public class RecepcionarLoteRpsNFSeExecutor extends NFSeExecutorNotaLegal {
	
	public RecepcionarLoteRpsNFSeExecutor() throws Exception {
		super();
	}

	/**
	 * Operation element with a Request suffix; the SOAP action leaves it out.
	 */
	protected String getOperationName() {
		return "RecepcionarLoteRpsRequest";
	}
	
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/RecepcionarLoteRps";
	}

}
