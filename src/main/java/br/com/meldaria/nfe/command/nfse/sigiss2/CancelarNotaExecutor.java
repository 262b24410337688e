/*
 * Sends CancelarNota with SOAP action v1:sigiss_ws#CancelarNota, a null body namespace, and
 * CancelarNotaResponse as the expected reply element name.
 */
package br.com.meldaria.nfe.command.nfse.sigiss2;

public class CancelarNotaExecutor extends NFSeExecutorSigiss2 {

	public CancelarNotaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNota";
	}

	@Override
	public String getSoapActionURI() {
		return "v1:sigiss_ws#CancelarNota";
	}

	@Override
	public String getXmlElementRetName() {
		return "CancelarNotaResponse";
	}
	
	@Override
	protected String getNamespace() {
		return null;
	}
	
}
