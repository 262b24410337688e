/*
 * Names the NFS-e-by-RPS query request element that the shared executor wraps the payload in, and
 * supplies no SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.govdigital;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorGovDigital {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarNfsePorRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}
}
