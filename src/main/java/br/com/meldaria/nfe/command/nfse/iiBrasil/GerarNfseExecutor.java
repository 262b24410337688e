/*
 * Issues GerarNfseRequest under the GerarNfse SOAPAction; the header and data CDATA wrapping
 * happens in NFSeExecutorIIBrasil.executeWs.
 */
package br.com.meldaria.nfe.command.nfse.iiBrasil;

public class GerarNfseExecutor extends NFSeExecutorIIBrasil {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "GerarNfseRequest";
	}

	/**
	 * Identical to the inherited value.
	 */
	public String getXmlElementRetName(){
		return "outputXML";
	}

	@Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/GerarNfse";
    }

}
