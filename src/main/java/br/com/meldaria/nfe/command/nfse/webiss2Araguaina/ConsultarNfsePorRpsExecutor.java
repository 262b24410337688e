/*
 * Supplies constant names for ConsultarNfsePorRps on the Araguaina base, matching string for
 * string the same-named class in the webiss2 package; each getter returns a literal and no state
 * is involved.
 */
package br.com.meldaria.nfe.command.nfse.webiss2Araguaina;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorWEBISS2Araguaina {

	
	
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
