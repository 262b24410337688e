/*
 * Supplies the RecepcionarLoteRpsSincrono names; unlike RecepcionarLoteRpsExecutor in this
 * package, it replaces the data and response element names with ones built from the operation name
 * plus Request and Response.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorWEBISS2 {

	
	
	/**
	 * @throws Exception
	 */
	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
		
	}

	@Override
	public String getInputDadosMsg() {
		return "RecepcionarLoteRpsSincronoRequest";
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsSincrono";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/RecepcionarLoteRpsSincrono";
	}

	@Override
	public String getXmlElementRetName() {
		return "RecepcionarLoteRpsSincronoResponse";
	}
	
	

}
