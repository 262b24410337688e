/*
 * Points the shared WEBISS2NEWBAGE settings at the RecepcionarLoteRps operation by giving its
 * request element name and its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.webiss2newbage;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorWEBISS2NEWBAGE {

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
