/*
 * Points the shared WEBISS2NEWBAGE settings at the synchronous RecepcionarLoteRpsSincrono
 * operation by giving its request element name and its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.webiss2newbage;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorWEBISS2NEWBAGE {

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsSincronoRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/RecepcionarLoteRpsSincrono";
	}

}
