/*
 * Maps to the ConsultarNfsePorRpsRequest element and the ConsultarNfsePorRps SOAPAction,
 * inheriting all SOAP construction from NFSeExecutorIIBrasil.
 */
package br.com.meldaria.nfe.command.nfse.iiBrasil;

public class ConsultaNfsePorRpsExecutor extends NFSeExecutorIIBrasil {

    public ConsultaNfsePorRpsExecutor() throws Exception {
        super();
	}

	@Override
    protected String getOperationName() {
        return "ConsultarNfsePorRpsRequest";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
    }

    /**
     * Same value the base class already returns.
     */
    public String getXmlElementRetName(){
    	return "outputXML";
    }

}
