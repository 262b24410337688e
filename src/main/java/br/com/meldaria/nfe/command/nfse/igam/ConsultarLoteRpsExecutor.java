/*
 * Selects the batch-status query: getOperationNameRequest names the body element that is sent,
 * while getOperationName and the SOAP action identify the call.
 */
package br.com.meldaria.nfe.command.nfse.igam;

public class ConsultarLoteRpsExecutor extends NFSeExecutorIGAM {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarLoteRps";
	}
}
