/*
 * Targets GerarNfse with its ABRASF SOAP action, replacing the base data element name with
 * GerarNfseRequest and the outputXML return element name with GerarNfseResponse.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

public class GerarNfseExecutor extends NFSeExecutorJoaoPessoa {

    public GerarNfseExecutor() throws Exception {
    }

    @Override
    public String getInputDadosMsg() {
        return "GerarNfseRequest";
    }

    @Override
    public String getOperationName() {
        return "GerarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/GerarNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "GerarNfseResponse";
    }
}
