/*
 * Sends a ConsultarNotaValida request with SOAP action urn:sigiss_ws#ConsultarNotaValida and
 * expects ConsultarNotaValidaResponse as the reply element name.
 */
package br.com.meldaria.nfe.command.nfse.sigiss;

public class ConsultarNotaValidaExecutor extends NFSeExecutorSigiss {

	public ConsultarNotaValidaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNotaValida";
	}

	@Override
	public String getSoapActionURI() {
		return "urn:sigiss_ws#ConsultarNotaValida";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNotaValidaResponse";
	}
	
}
