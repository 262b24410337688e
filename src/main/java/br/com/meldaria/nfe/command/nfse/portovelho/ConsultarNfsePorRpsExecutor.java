/*
 * Binds the Porto Velho SOAP executor to the ConsultarNfsePorRpsRequest operation. It reads the
 * reply from outputXML and sends no SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.portovelho;

public class ConsultarNfsePorRpsExecutor extends NFeExecutorPortoVelho {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRpsRequest";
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
