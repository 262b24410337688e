/*
 * Sets the Pronim2New executor to the CancelarNfse operation, with its SOAPAction under
 * INFSEGeracao and CancelarNfseResult as the name of the result element.
 */
package br.com.meldaria.nfe.command.nfse.pronim2new;

public class CancelarNfseExecutor extends NFeExecutorPronim2New {

    public CancelarNfseExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "CancelarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/INFSEGeracao/CancelarNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "CancelarNfseResult";
    }
}
