/*
 * Gives the shared executor the Joinville lot-query operation's name, its SOAP action and its
 * response element name. The test host is used when ehHomologacao is set, otherwise the production
 * host, and the header XML is null.
 */
package br.com.meldaria.nfe.command.nfse.joinville;

public class ConsultarLoteRpsExecutor extends NFSeExecutorJoinville {

	public ConsultarLoteRpsExecutor() throws Exception {
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRps";
	}

	@Override
	protected String getSoapActionURI() {
		if (ehHomologacao)
			return "https://nfemwshomologacao.joinville.sc.gov.br/ConsultarLoteRpsEnvio";
		else
			return "https://nfemws.joinville.sc.gov.br/ConsultarLoteRpsEnvio";
	}

	@Override
	protected String getXmlElementRetName() {
		return "ConsultarLoteRpsResposta";
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}
}
