/*
 * Configures the PRONIM executor for ConsultarNfsePorRps, with its SOAPAction under INFSEConsultas
 * and ConsultarNfsePorRpsResult as the name of the result element.
 */
package br.com.meldaria.nfe.command.nfse.pronim;

public class ConsultarNfsePorRpsExecutor extends NFeExecutorPRONIM {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfsePorRps";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/INFSEConsultas/ConsultarNfsePorRps";
	}

	@Override
	protected String getXmlElementRetName() {
		return "ConsultarNfsePorRpsResult";
	}
}
