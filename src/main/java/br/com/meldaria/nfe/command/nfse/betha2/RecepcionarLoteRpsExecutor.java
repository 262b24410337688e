/*
 * Calls the Betha 2.02 RecepcionarLoteRps operation with a null SOAP action. It keeps the base
 * data name, so the request is sent wrapped.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorBetha2 {

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRps";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
