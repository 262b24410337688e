/*
 * Points the shared WEBISS2NEWBAGE settings at the ConsultarNfsePorRps operation by giving its
 * request element name and its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.webiss2newbage;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorWEBISS2NEWBAGE {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
	}

}
