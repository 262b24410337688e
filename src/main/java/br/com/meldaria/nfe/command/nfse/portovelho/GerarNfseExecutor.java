/*
 * Binds the Porto Velho SOAP executor to GerarNfseRequest. It reads the reply from outputXML and
 * sends no SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.portovelho;

public class GerarNfseExecutor extends NFeExecutorPortoVelho {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GerarNfseRequest";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}
	
	public String getSoapActionURI() {
		return null;
	}
}
