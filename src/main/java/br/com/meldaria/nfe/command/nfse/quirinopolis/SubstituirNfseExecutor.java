/*
 * Names the SubstituirNfseRequest body element and its ABRASF SOAPAction value for the
 * Quirinopolis executor.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

public class SubstituirNfseExecutor extends NFSeExecutorQuirinopolis {

    public SubstituirNfseExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "SubstituirNfseRequest";
    }
    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/SubstituirNfse";
    }
}
