/*
 * Pairs the ConsultarLoteRpsRequest body element with its SOAPAction; NFSeExecutorIIBrasil wraps
 * the header and data as CDATA and sends them.
 */
package br.com.meldaria.nfe.command.nfse.iiBrasil;

public class ConsultaLoteRpsExecutor extends NFSeExecutorIIBrasil {

    public ConsultaLoteRpsExecutor() throws Exception {
        super();
	}

	@Override
    protected String getOperationName() {
        return "ConsultarLoteRpsRequest";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarLoteRps";
    }

	public String getXmlElementRetName(){
		return "outputXML";
	}
}
