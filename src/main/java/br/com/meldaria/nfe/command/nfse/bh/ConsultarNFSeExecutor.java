/*
 * Binds the BH executor to the NFS-e query by naming its request element and its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.bh;

public class ConsultarNFSeExecutor extends NFSeExecutorBh {

	public ConsultarNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfseRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://ws.bhiss.obrerel.gov.br/ConsultarNfse";
	}
	
}
