/*
 * Sets up the SafeWeb lot submission. The operation is RecepcionarLoteRps, but its data part is
 * named enviarLoteRpsEnvio, unlike the other SafeWeb executors, whose data part echoes the
 * operation name.
 */
package br.com.meldaria.nfe.command.nfse.safeweb;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorSafeWeb {
	
	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRps";
	}

	@Override
	protected String getInputDadosMsg() {
		return "enviarLoteRpsEnvio";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/RecepcionarLoteRps";
	}

	@Override
	protected String getXmlElementRetName() {
		return "RecepcionarLoteRpsResult";
	}
	
}
