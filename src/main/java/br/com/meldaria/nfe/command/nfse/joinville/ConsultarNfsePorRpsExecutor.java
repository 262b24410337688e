/*
 * Queries an NFS-e by RPS in Joinville. The operation is named ConsultarNfsePorRps, while the SOAP
 * action and the response element use the ConsultarNfseRps form. The host follows ehHomologacao,
 * and no header XML is returned.
 */
package br.com.meldaria.nfe.command.nfse.joinville;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorJoinville {

	public ConsultarNfsePorRpsExecutor() throws Exception {
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfsePorRps";
	}

	@Override
	protected String getSoapActionURI() {
		if (ehHomologacao)
			return "https://nfemwshomologacao.joinville.sc.gov.br/ConsultarNfseRpsEnvio";
		else
			return "https://nfemws.joinville.sc.gov.br/ConsultarNfseRpsEnvio";
	}

	@Override
	protected String getXmlElementRetName() {
		return "ConsultarNfseRpsResposta";
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}
}
