/*
 * Binds the BH executor to NFS-e generation by naming its request element and its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.bh;

public class GerarNFSeExecutor extends NFSeExecutorBh {

	public GerarNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "GerarNfseRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/GerarNfse";
	}
	
}
