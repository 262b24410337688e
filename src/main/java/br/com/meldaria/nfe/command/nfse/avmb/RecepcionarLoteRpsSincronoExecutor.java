/*
 * Names the RecepcionarLoteRpsSincrono operation for NFSeExecutorAvmb, which wraps the request in
 * an element of that name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorAvmb {

    public RecepcionarLoteRpsSincronoExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "RecepcionarLoteRpsSincrono";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/RecepcionarLoteRpsSincrono";
    }
}
