/*
 * Targets SubstituirNfse with its ABRASF SOAP action. It replaces the base nfseDadosMsg and
 * outputXML names with SubstituirNfseRequest for the data element and SubstituirNfseResponse for
 * the return element.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

public class SubstituirNfseExecutor extends NFSeExecutorJoaoPessoa {

    public SubstituirNfseExecutor() throws Exception {
    }

    @Override
    public String getInputDadosMsg() {
        return "SubstituirNfseRequest";
    }

    @Override
    public String getOperationName() {
        return "SubstituirNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/SubstituirNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "SubstituirNfseResponse";
    }
}
