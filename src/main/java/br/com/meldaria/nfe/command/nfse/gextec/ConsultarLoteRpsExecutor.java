/*
 * Binds the Gextec SOAP client to the batch RPS query by naming the outer operation element, the
 * inner request element, the SOAPAction and the response element read back.
 */
package br.com.meldaria.nfe.command.nfse.gextec;

public class ConsultarLoteRpsExecutor extends NFSeExecutorGextec{
	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "nfse_web_service.CONSULTARLOTERPS";
	}

	@Override
	public String getSubOperationName() {
		return "Consultarloterpsrequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarLoteRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "Consultarloterpsresponse";
	}
}
