/*
 * Configures the PRONIM executor for ConsultarSituacaoLoteRps, with its SOAPAction under
 * INFSEConsultas and ConsultarSituacaoLoteRpsResult as the name of the result element.
 */
package br.com.meldaria.nfe.command.nfse.pronim;

public class ConsultarSituacaoLoteRpsExecutor extends NFeExecutorPRONIM {

	public ConsultarSituacaoLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarSituacaoLoteRps";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/INFSEConsultas/ConsultarSituacaoLoteRps";
	}

	@Override
	protected String getXmlElementRetName() {
		return "ConsultarSituacaoLoteRpsResult";
	}
}
