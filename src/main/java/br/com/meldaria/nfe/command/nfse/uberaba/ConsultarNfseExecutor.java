/*
 * Sets the ConsultarNfse SOAP action and operation name, and replaces the inherited result element
 * name, output, with ConsultarNfseResult.
 */
package br.com.meldaria.nfe.command.nfse.uberaba;

public class ConsultarNfseExecutor extends NFSeExecutorUberaba {
	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INfseServices/ConsultarNfse";
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarNfse";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfseResult";
	}

	public ConsultarNfseExecutor() throws Exception {
		super();
	}
}
