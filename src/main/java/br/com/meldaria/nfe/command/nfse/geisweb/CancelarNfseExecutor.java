/*
 * Names the GeisWeb cancel call: CancelaNota is both the operation and the body element, and the
 * SOAP action is the namespace URN plus #CancelaNota.
 */
package br.com.meldaria.nfe.command.nfse.geisweb;

public class CancelarNfseExecutor extends NFSeExecutorGeisWeb {
	
	public CancelarNfseExecutor() throws Exception {
		super();
	}
	
	@Override
	protected String getOperationName() {
		return "CancelaNota";
	}

	@Override
	protected String getInputDadosMsg() {
		return "CancelaNota";
	}

	@Override
	protected String getSoapActionURI() {
		return "urn:http://www.goveletronico.net.br/base/webservice#CancelaNota";
	}

}
