/*
 * Binds the Gextec SOAP client to NFS-e generation. The response name GerarNfseResponse is mixed
 * case while the request name is lower case, and lookup compares them exactly.
 */
package br.com.meldaria.nfe.command.nfse.gextec;

public class GerarNfseExecutor extends NFSeExecutorGextec{
	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "nfse_web_service.GERARNFSE";
	}

	@Override
	public String getSubOperationName() {
		return "Gerarnfserequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/GerarNfse";
	}

	@Override
	public String getXmlElementRetName() {
		return "GerarNfseResponse";
	}

}
