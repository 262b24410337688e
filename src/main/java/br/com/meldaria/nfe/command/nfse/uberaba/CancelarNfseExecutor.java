/*
 * Sets the CancelarNfse SOAP action and operation name, and replaces the inherited result element
 * name, output, with CancelarNfseResult.
 */
package br.com.meldaria.nfe.command.nfse.uberaba;

public class CancelarNfseExecutor extends NFSeExecutorUberaba {
	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INfseServices/CancelarNfse";
	}
	
	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "CancelarNfseResult";
	}

	public CancelarNfseExecutor() throws Exception {
		super();
	}
}
