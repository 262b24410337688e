/*
 * Binds the Porto Velho SOAP executor to ConsultarLoteRpsRequest. It reads the reply from
 * outputXML and sends no SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.portovelho;

public class ConsultarLoteRpsExecutor extends NFeExecutorPortoVelho {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}
	
	public String getSoapActionURI() {
		return null;
	}

}
