/*
 * Sets the ConsultarLoteRps SOAP action and operation name, and replaces the inherited result
 * element name, output, with ConsultarLoteRpsResult.
 */
package br.com.meldaria.nfe.command.nfse.uberaba;

public class ConsultarLoteRpsExecutor extends NFSeExecutorUberaba {
	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INfseServices/ConsultarLoteRps";
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "ConsultarLoteRpsResult";
	}

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}
}
