/*
 * Sends the gerateste operation with SOAP action urn:sigiss_ws#gerateste and expects
 * geratesteResponse as the reply element name.
 */
package br.com.meldaria.nfe.command.nfse.sigiss;

public class GeraTesteExecutor extends NFSeExecutorSigiss {

	public GeraTesteExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "gerateste";
	}

	@Override
	public String getSoapActionURI() {
		return "urn:sigiss_ws#gerateste";
	}

	@Override
	public String getXmlElementRetName() {
		return "geratesteResponse";
	}
	
}
