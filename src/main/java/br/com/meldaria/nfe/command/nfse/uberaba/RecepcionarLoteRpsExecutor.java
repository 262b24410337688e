/*
 * Sets the RecepcionarLoteRps SOAP action and operation name, and replaces the inherited result
 * element name, output, with RecepcionarLoteRpsResult.
 */
package br.com.meldaria.nfe.command.nfse.uberaba;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorUberaba {
	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INfseServices/RecepcionarLoteRps";
	}
	
	@Override
	public String getOperationName() {
		return "RecepcionarLoteRps";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "RecepcionarLoteRpsResult";
	}

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}
}
