/*
 * Names the GerarNfseRequest body element and its ABRASF SOAPAction value for the Quirinopolis
 * executor.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

public class GerarNfseExecutor extends NFSeExecutorQuirinopolis {
    public GerarNfseExecutor() throws Exception {
    }
    @Override
    public String getOperationName() {
        return "GerarNfseRequest";
    }
    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/GerarNfse";
    }
}
