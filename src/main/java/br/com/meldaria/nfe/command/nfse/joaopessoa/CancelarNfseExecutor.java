/*
 * Sets the CancelarNfseRequest operation and the ABRASF CancelarNfse SOAP action, keeping the base
 * nfseDadosMsg data element and outputXML return element names.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

public class CancelarNfseExecutor extends NFSeExecutorJoaoPessoa {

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
