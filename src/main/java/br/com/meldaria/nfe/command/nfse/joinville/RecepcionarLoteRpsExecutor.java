/*
 * Sends an RPS lot in Joinville. The operation is named RecepcionarLoteRps, while the SOAP action
 * and the response element use EnviarLoteRps. The host follows ehHomologacao, and no header XML is
 * returned.
 */
package br.com.meldaria.nfe.command.nfse.joinville;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorJoinville {

	public RecepcionarLoteRpsExecutor() throws Exception {
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRps";
	}

	@Override
	protected String getSoapActionURI() {
		if (ehHomologacao)
			return "https://nfemwshomologacao.joinville.sc.gov.br/EnviarLoteRpsEnvio";
		else
			return "https://nfemws.joinville.sc.gov.br/EnviarLoteRpsEnvio";
	}

	@Override
	protected String getXmlElementRetName() {
		return "EnviarLoteRpsResposta";
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}
}
