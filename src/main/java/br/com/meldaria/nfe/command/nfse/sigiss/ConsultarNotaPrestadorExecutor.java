/*
 * Sends a ConsultarNotaPrestador request with SOAP action urn:sigiss_ws#ConsultarNotaPrestador and
 * expects ConsultarNotaPrestadorResponse as the reply element name.
 */
package br.com.meldaria.nfe.command.nfse.sigiss;

public class ConsultarNotaPrestadorExecutor extends NFSeExecutorSigiss {

	public ConsultarNotaPrestadorExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNotaPrestador";
	}

	@Override
	public String getSoapActionURI() {
		return "urn:sigiss_ws#ConsultarNotaPrestador";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNotaPrestadorResponse";
	}
	
}
