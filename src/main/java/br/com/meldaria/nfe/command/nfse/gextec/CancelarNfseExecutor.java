/*
 * Binds the Gextec SOAP client to cancelling an NFS-e by naming the outer operation element, the
 * inner request element, its SOAPAction and the response element to read.
 */
package br.com.meldaria.nfe.command.nfse.gextec;

public class CancelarNfseExecutor extends NFSeExecutorGextec{
	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "nfse_web_service.CANCELARNFSE";
	}

	@Override
	protected String getSubOperationName() {
		return "Cancelarnfserequest";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/CancelarNfse";
	}

	@Override
	public String getXmlElementRetName() {
		return "Cancelarnfseresponse";
	}
}
