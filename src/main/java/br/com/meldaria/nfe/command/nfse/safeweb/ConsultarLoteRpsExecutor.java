/*
 * Sets up the SafeWeb lot query. Only the four operation-specific names live here; namespace,
 * header and String result type come from NFSeExecutorSafeWeb.
 */
package br.com.meldaria.nfe.command.nfse.safeweb;

public class ConsultarLoteRpsExecutor extends NFSeExecutorSafeWeb {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRps";
	}

	@Override
	protected String getInputDadosMsg() {
		return "consultarLoteRpsEnvio";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/ConsultarLoteRps";
	}

	@Override
	protected String getXmlElementRetName() {
		return "ConsultarLoteRpsResult";
	}
	
}
