/*
 * Names ConsultarNfsePorRpsRequest as the body element built by
 * NFeExecutorValparaisoGoias.executeWs and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.valparaisogoias;

public class ConsultarNfsePorRpsExecutor extends NFeExecutorValparaisoGoias {

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/ConsultarNfsePorRps";
	}
}
