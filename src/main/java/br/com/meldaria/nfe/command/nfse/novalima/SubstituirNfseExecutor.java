/*
 * Runs SubstituirNfse through the Nova Lima base. It supplies its own SOAP action URN in place of
 * the inherited null.
 */
package br.com.meldaria.nfe.command.nfse.novalima;

public class SubstituirNfseExecutor extends NFeExecutorNovaLima {

	public SubstituirNfseExecutor () throws Exception {
		super();
	}
	
	@Override
	public String getOperationName() {
		return "SubstituirNfse";
	}
	
	@Override
	public String getSoapActionURI() {
		return "urn:uWebServiceIssDigitalIntf-IuWebServiceIssDigital#SubstituirNfse";
	}
}
