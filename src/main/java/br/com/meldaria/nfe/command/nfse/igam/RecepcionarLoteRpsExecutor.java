/*
 * Selects batch RPS submission: getOperationNameRequest names the body element that is sent, while
 * getOperationName and the SOAP action identify the call.
 */
package br.com.meldaria.nfe.command.nfse.igam;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorIGAM {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRps";
	}

	@Override
	public String getOperationNameRequest() {
		return "RecepcionarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/RecepcionarLoteRps";
	}
}
