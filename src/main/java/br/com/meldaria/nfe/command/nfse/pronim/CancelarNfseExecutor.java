/*
 * Configures the PRONIM executor for CancelarNfse, with its SOAPAction under INFSEGeracao and
 * CancelarNfseResult as the name of the result element.
 */
package br.com.meldaria.nfe.command.nfse.pronim;

public class CancelarNfseExecutor extends NFeExecutorPRONIM {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfse";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/INFSEGeracao/CancelarNfse";
	}

	@Override
	protected String getXmlElementRetName() {
		return "CancelarNfseResult";
	}
}
