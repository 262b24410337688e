/*
 * Runs GerarNfse through the Nova Lima base and sends a SOAP action URN instead of the inherited
 * null.
 */
package br.com.meldaria.nfe.command.nfse.novalima;

public class GerarNfseExecutor extends NFeExecutorNovaLima {

	public GerarNfseExecutor () throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "GerarNfse";
	}
	
	@Override
	public String getSoapActionURI() {
		return "urn:uWebServiceIssDigitalIntf-IuWebServiceIssDigital#GerarNfse";
	}
}
