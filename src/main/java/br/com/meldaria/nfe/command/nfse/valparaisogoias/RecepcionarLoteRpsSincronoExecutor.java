/*
 * Names RecepcionarLoteRpsSincronoRpsRequest as the body element, while the SOAP action URI ends
 * in the bare RecepcionarLoteRpsSincrono name.
 */
package br.com.meldaria.nfe.command.nfse.valparaisogoias;

public class RecepcionarLoteRpsSincronoExecutor extends NFeExecutorValparaisoGoias {

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsSincronoRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return "http://services.nfse/RecepcionarLoteRpsSincrono";
	}
}
