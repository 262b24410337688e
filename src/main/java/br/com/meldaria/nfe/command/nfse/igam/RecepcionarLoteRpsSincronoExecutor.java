/*
 * Selects synchronous batch RPS submission: getOperationNameRequest names the body element that is
 * sent, while getOperationName and the SOAP action identify the call.
 */
package br.com.meldaria.nfe.command.nfse.igam;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorIGAM {

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsSincrono";
	}

	@Override
	public String getOperationNameRequest() {
		return "RecepcionarLoteRpsSincronoRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/RecepcionarLoteRpsSincrono";
	}
}
