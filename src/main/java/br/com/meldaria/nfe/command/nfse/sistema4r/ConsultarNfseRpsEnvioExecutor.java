/*
 * Despite its class name, it calls ConsultarNfsePorRps.Execute with the matching Abrasf2action
 * SOAP action, and inherits the Sistema4R envelope and the Resposta reply element.
 */
package br.com.meldaria.nfe.command.nfse.sistema4r;

public class ConsultarNfseRpsEnvioExecutor extends NFSeExecutorSistema4R {

	public ConsultarNfseRpsEnvioExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRps.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "Abrasf2action/ACONSULTARNFSEPORRPS.Execute";
	}

}
