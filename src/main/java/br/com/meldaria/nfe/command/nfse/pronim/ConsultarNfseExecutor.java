/*
 * Configures a PRONIM executor for the ConsultarNfsePorRps operation, with the same operation,
 * SOAPAction and result element name as ConsultarNfsePorRpsExecutor in this package.
 */
package br.com.meldaria.nfe.command.nfse.pronim;

public class ConsultarNfseExecutor extends NFeExecutorPRONIM {

	public ConsultarNfseExecutor() throws Exception {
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
