/*
 * Sets the GerarNfse SOAP action with operation name GerarNfseRequest and, unlike its siblings,
 * keeps the inherited result element name, output.
 */
package br.com.meldaria.nfe.command.nfse.uberaba;

public class GerarNfseExecutor extends NFSeExecutorUberaba {
	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INfseServices/GerarNfse";
	}
	
	@Override
	public String getOperationName() {
		return "GerarNfseRequest";
	}

	public GerarNfseExecutor() throws Exception {
		super();
	}
}
