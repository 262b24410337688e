/*
 * Binds the Gextec SOAP client to RPS batch submission by naming the outer operation element, the
 * inner request element, the SOAPAction and the response element read back.
 */
package br.com.meldaria.nfe.command.nfse.gextec;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorGextec{
	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "nfse_web_service.RECEPCIONARLOTERPS";
	}
	
	@Override
	public String getSubOperationName() {
		return "Recepcionarloterpsrequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/RecepcionarLoteRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "Recepcionarloterpsresponse";
	}
}
