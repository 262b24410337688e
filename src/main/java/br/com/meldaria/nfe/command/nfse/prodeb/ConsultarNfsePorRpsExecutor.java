/*
 * Binds the prodeb SOAP executor to ConsultarNfsePorRpsRequest with the ABRASF ConsultarNfsePorRps
 * SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.prodeb;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorProdeb {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
	}
}
