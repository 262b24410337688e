/*
 * Points the shared WEBISS2NEW settings at the ConsultarLoteRps operation by giving its request
 * element name and its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.webiss2new;

public class ConsultarLoteRpsExecutor extends NFSeExecutorWEBISS2NEW {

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
