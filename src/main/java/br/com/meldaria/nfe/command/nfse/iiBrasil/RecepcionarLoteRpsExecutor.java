/*
 * Sends the RecepcionarLoteRpsRequest operation with the RecepcionarLoteRps SOAPAction; all SOAP
 * envelope building comes from NFSeExecutorIIBrasil.
 */
package br.com.meldaria.nfe.command.nfse.iiBrasil;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorIIBrasil {

    public RecepcionarLoteRpsExecutor() throws Exception {
        super();
	}

	@Override
    protected String getOperationName() {
        return "RecepcionarLoteRpsRequest";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/RecepcionarLoteRps";
    }

	/**
	 * Overrides with the value the base class already returns.
	 */
	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

}
