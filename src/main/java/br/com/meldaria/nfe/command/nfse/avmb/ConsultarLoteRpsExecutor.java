/*
 * Names the ConsultarLoteRps operation for NFSeExecutorAvmb, which wraps the request in an element
 * of that name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

public class ConsultarLoteRpsExecutor extends NFSeExecutorAvmb {

    public ConsultarLoteRpsExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "ConsultarLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarLoteRps";
    }
}
