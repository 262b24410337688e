/*
 * Fixes the four operation-specific names for ConsultarNfsePorRps; the request and response
 * element names are the operation name with Request and Response appended, replacing the inherited
 * nfseDadosMsg and outputXML.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorWEBISS2 {

	
	
	/**
	 * @throws Exception
	 */
	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getInputDadosMsg() {
		return "ConsultarNfsePorRpsRequest";
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRps";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfsePorRpsResponse";
	}
	
	

}
