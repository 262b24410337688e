/*
 * Names RecepcionarLoteRpsRequest as the body element built by
 * NFeExecutorValparaisoGoias.executeWs and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.valparaisogoias;

public class RecepcionarLoteRpsExecutor extends NFeExecutorValparaisoGoias {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/RecepcionarLoteRps";
	}
}
