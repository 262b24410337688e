/*
 * Gives the shared executor the Joinville cancel operation's name, its SOAP action and its
 * response element name. The test or production host is chosen from ehHomologacao, and no header
 * XML is returned.
 */
package br.com.meldaria.nfe.command.nfse.joinville;

public class CancelarNfseExecutor extends NFSeExecutorJoinville {

	public CancelarNfseExecutor() throws Exception {
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfse";
	}

	@Override
	protected String getSoapActionURI() {
		if (ehHomologacao)
			return "https://nfemwshomologacao.joinville.sc.gov.br/CancelarNfseEnvio";
		else
			return "https://nfemws.joinville.sc.gov.br/CancelarNfseEnvio";
	}

	@Override
	protected String getXmlElementRetName() {
		return "CancelarNfseResposta";
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}
}
