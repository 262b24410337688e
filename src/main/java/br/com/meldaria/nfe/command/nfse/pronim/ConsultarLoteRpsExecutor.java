/*
 * Configures the PRONIM executor for ConsultarLoteRps, with its SOAPAction under INFSEConsultas
 * and ConsultarLoteRpsResult as the name of the result element.
 */
package br.com.meldaria.nfe.command.nfse.pronim;

public class ConsultarLoteRpsExecutor extends NFeExecutorPRONIM {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRps";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/INFSEConsultas/ConsultarLoteRps";
	}

	@Override
	protected String getXmlElementRetName() {
		return "ConsultarLoteRpsResult";
	}
}
