/*
 * Sends a CancelarNota request with SOAP action urn:sigiss_ws#CancelarNota and expects
 * CancelarNotaResponse as the reply element.
 */
package br.com.meldaria.nfe.command.nfse.sigiss;

public class CancelarNotaExecutor extends NFSeExecutorSigiss {

	public CancelarNotaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNota";
	}

	@Override
	public String getSoapActionURI() {
		return "urn:sigiss_ws#CancelarNota";
	}

	@Override
	public String getXmlElementRetName() {
		return "CancelarNotaResponse";
	}
	
}
