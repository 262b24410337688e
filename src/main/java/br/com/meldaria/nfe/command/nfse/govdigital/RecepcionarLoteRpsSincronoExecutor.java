/*
 * Names the synchronous batch-submission request element that the shared executor wraps the
 * payload in, and supplies no SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.govdigital;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorGovDigital {

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRpsSincronoRequest";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}
}
