/*
 * Sends a GerarNota request with SOAP action urn:sigiss_ws#GerarNota and expects GerarNotaResponse
 * as the reply element name.
 */
package br.com.meldaria.nfe.command.nfse.sigiss;

public class GerarNotaExecutor extends NFSeExecutorSigiss {
	
	public GerarNotaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GerarNota";
	}

	@Override
	public String getSoapActionURI() {
		return "urn:sigiss_ws#GerarNota";
	}

	@Override
	public String getXmlElementRetName() {
		return "GerarNotaResponse";
	}
	
}
