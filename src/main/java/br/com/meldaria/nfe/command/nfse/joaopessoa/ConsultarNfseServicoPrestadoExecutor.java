/*
 * Targets ConsultarNfseServicoPrestado with its ABRASF SOAP action. It replaces the base
 * nfseDadosMsg and outputXML names with ConsultarNfseServicoPrestadoRequest for the data element
 * and ConsultarNfseServicoPrestadoResponse for the return element.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

public class ConsultarNfseServicoPrestadoExecutor extends NFSeExecutorJoaoPessoa {

    public ConsultarNfseServicoPrestadoExecutor() throws Exception {
    }

    @Override
    public String getInputDadosMsg() {
        return "ConsultarNfseServicoPrestadoRequest";
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfseServicoPrestado";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfseServicoPrestado";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarNfseServicoPrestadoResponse";
    }
}
