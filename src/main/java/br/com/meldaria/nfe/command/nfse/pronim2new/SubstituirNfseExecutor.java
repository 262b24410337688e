/*
 * Sets the Pronim2New executor to the SubstituirNfse operation, with its SOAPAction under
 * INFSEGeracao and SubstituirNfseResult as the name of the result element.
 */
package br.com.meldaria.nfe.command.nfse.pronim2new;

public class SubstituirNfseExecutor extends NFeExecutorPronim2New {

    public SubstituirNfseExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "SubstituirNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/INFSEGeracao/SubstituirNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "SubstituirNfseResult";
    }
}
