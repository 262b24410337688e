/*
 * Names the GerarNfse operation for NFSeExecutorAvmb, which wraps the request in an element of
 * that name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

public class GerarNfseExecutor extends NFSeExecutorAvmb {

    public GerarNfseExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "GerarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/GerarNfse";
    }
}
