/*
 * Names the RecepcionarLoteRps operation for NFSeExecutorAvmb, which wraps the request in an
 * element of that name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorAvmb {

    public RecepcionarLoteRpsExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "RecepcionarLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/RecepcionarLoteRps";
    }
}
