/*
 * Names ConsultarLoteRpsRequest as the body element built by NFeExecutorValparaisoGoias.executeWs
 * and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.valparaisogoias;

public class ConsultarLoteRpsExecutor extends NFeExecutorValparaisoGoias {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/ConsultarLoteRps";
	}
}
