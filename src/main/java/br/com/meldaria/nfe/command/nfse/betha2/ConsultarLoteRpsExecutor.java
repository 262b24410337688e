/*
 * Calls the Betha 2.02 ConsultarLoteRps operation with a null SOAP action. It keeps the base data
 * name, so the request is sent wrapped.
 */
package br.com.meldaria.nfe.command.nfse.betha2;

public class ConsultarLoteRpsExecutor extends NFSeExecutorBetha2 {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

}
