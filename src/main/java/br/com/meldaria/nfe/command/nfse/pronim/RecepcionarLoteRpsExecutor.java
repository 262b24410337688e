/*
 * Configures the PRONIM executor for RecepcionarLoteRps, with its SOAPAction under INFSEGeracao
 * and RecepcionarLoteRpsResult as the name of the result element.
 */
package br.com.meldaria.nfe.command.nfse.pronim;

public class RecepcionarLoteRpsExecutor extends NFeExecutorPRONIM {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRps";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/INFSEGeracao/RecepcionarLoteRps";
	}

	@Override
	protected String getXmlElementRetName() {
		return "RecepcionarLoteRpsResult";
	}
}
