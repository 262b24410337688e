/*
 * Binds the Gextec SOAP client to the query for an NFS-e by RPS by naming the outer operation
 * element, the inner request element, the SOAPAction and the expected response element.
 */
package br.com.meldaria.nfe.command.nfse.gextec;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorGextec{

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "nfse_web_service.CONSULTARNFSEPORRPS";
	}

	@Override
	public String getSubOperationName() {
		return "Consultarnfseporrpsrequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "Consultarnfseporrpsresponse";
	}

}
