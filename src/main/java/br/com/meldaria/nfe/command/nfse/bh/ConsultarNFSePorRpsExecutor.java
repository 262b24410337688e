/*
 * Binds the BH executor to the query by RPS, naming its request element and its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.bh;

public class ConsultarNFSePorRpsExecutor extends NFSeExecutorBh {

	public ConsultarNFSePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfsePorRpsRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/ConsultarNfsePorRps";
	}
	
}
