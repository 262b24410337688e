/*
 * Names the CancelarNfse operation for NFSeExecutorAvmb, which wraps the request in an element of
 * that name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

public class CancelarNfseExecutor extends NFSeExecutorAvmb {

    public CancelarNfseExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "CancelarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/CancelarNfse";
    }
}
