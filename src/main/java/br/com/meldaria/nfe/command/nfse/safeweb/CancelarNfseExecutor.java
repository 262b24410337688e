/*
 * Supplies the SafeWeb cancellation names: operation, input data part, SOAP action and result
 * element. Namespace, header and String result come from NFSeExecutorSafeWeb.
 */
package br.com.meldaria.nfe.command.nfse.safeweb;

public class CancelarNfseExecutor extends NFSeExecutorSafeWeb {

	public CancelarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "CancelarNfse";
	}

	@Override
	protected String getInputDadosMsg() {
		return "cancelarNfseEnvio";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/CancelarNfse";
	}

	@Override
	protected String getXmlElementRetName() {
		return "CancelarNfseResult";
	}
	
}
