/*
 * Binds the Porto Velho SOAP executor to the CancelarNfseRequest operation. It reads the reply
 * from outputXML and sends no SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.portovelho;

public class CancelarNfseExecutor extends NFeExecutorPortoVelho {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CancelarNfseRequest";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}
}
