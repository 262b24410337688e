/*
 * Sends GerarNota with SOAP action v1:sigiss_ws#GerarNota, a null body namespace, and
 * GerarNotaResponse as the expected reply element name.
 */
package br.com.meldaria.nfe.command.nfse.sigiss2;

public class GerarNotaExecutor extends NFSeExecutorSigiss2 {
	
	public GerarNotaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GerarNota";
	}

	@Override
	public String getSoapActionURI() {
		return "v1:sigiss_ws#GerarNota";
	}

	@Override
	public String getXmlElementRetName() {
		return "GerarNotaResponse";
	}
	
	@Override
	protected String getNamespace() {
		return null;
	}
	
}
