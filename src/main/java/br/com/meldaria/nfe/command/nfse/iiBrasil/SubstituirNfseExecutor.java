/*
 * Issues SubstituirNfseRequest with the SubstituirNfse SOAPAction, relying on NFSeExecutorIIBrasil
 * for message construction and invocation.
 */
package br.com.meldaria.nfe.command.nfse.iiBrasil;

public class SubstituirNfseExecutor extends NFSeExecutorIIBrasil {

	public SubstituirNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "SubstituirNfseRequest";
	}

	/**
	 * Same value as the inherited method.
	 */
	public String getXmlElementRetName(){
		return "outputXML";
	}

	@Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/SubstituirNfse";
    }

}
