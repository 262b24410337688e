/*
 * Names GetDuamsRpsRequest as the body element built by executeWs; the SOAP action URI ends in
 * GetDuams.
 */
package br.com.meldaria.nfe.command.nfse.valparaisogoias;

public class GetDuamsExecutor extends NFeExecutorValparaisoGoias {

	public GetDuamsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "GetDuamsRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/GetDuams";
	}
}
