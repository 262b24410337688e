/*
 * Names the CancelarNfseRequest body element and its ABRASF SOAPAction value for the Quirinopolis
 * executor.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

public class CancelarNfseExecutor extends NFSeExecutorQuirinopolis {

    public CancelarNfseExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "CancelarNfseRequest";
    }
    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/CancelarNfse";
    }
}
