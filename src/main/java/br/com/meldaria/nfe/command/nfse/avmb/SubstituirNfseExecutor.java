/*
 * Names the SubstituirNfse operation for NFSeExecutorAvmb, which wraps the request in an element
 * of that name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

public class SubstituirNfseExecutor extends NFSeExecutorAvmb {

    public SubstituirNfseExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "SubstituirNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/SubstituirNfse";
    }
}
