/*
 * Binds the Gextec SOAP client to NFS-e substitution by naming the outer operation element, the
 * inner request element, its SOAPAction and the response element to read.
 */
package br.com.meldaria.nfe.command.nfse.gextec;

public class SubstituirNfseExecutor extends NFSeExecutorGextec{
	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "nfse_web_service.SUBSTITUIRNFSE";
	}

	@Override
	public String getSubOperationName() {
		return "Substituirnfserequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/SubstituirNfse";
	}

	@Override
	public String getXmlElementRetName() {
		return "Substituirnfseresponse";
	}
}
