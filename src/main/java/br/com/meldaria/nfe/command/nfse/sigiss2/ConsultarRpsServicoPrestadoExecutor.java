/*
 * Uses the gerateste operation with geratesteResponse as the reply element name. Both its body
 * namespace and its SOAP action are null.
 */
package br.com.meldaria.nfe.command.nfse.sigiss2;

public class ConsultarRpsServicoPrestadoExecutor extends NFSeExecutorSigiss2 {

	public ConsultarRpsServicoPrestadoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "gerateste";
	}

	@Override
	public String getXmlElementRetName() {
		return "geratesteResponse";
	}
	
	@Override
	protected String getNamespace() {
		return null;
	}
	
	@Override
	protected String getSoapActionURI() {
		return null;
	}
	
}
