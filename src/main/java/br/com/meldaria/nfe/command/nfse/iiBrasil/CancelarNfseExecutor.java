/*
 * Sends CancelarNfseRequest with the CancelarNfse SOAPAction; request building and invocation are
 * inherited from NFSeExecutorIIBrasil.
 */
package br.com.meldaria.nfe.command.nfse.iiBrasil;

public class CancelarNfseExecutor extends NFSeExecutorIIBrasil {

    public CancelarNfseExecutor() throws Exception {
        super();
	}

	@Override
    protected String getOperationName() {
        return "CancelarNfseRequest";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/CancelarNfse";
    }

    /**
     * Returns the same name as the base class.
     */
    public String getXmlElementRetName(){
    	return "outputXML";
    }
}
