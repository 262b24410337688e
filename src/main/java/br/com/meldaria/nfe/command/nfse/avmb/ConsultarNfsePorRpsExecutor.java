/*
 * Names the ConsultarNfsePorRps operation for NFSeExecutorAvmb, which wraps the request in an
 * element of that name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorAvmb {

    public ConsultarNfsePorRpsExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfsePorRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
    }
}
