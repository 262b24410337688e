/*
 * Targets ConsultarNfseServicoTomado with its ABRASF SOAP action. It replaces the base
 * nfseDadosMsg and outputXML names with ConsultarNfseServicoTomadoRequest for the data element and
 * ConsultarNfseServicoTomadoResponse for the return element.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

public class ConsultarNfseServicoTomadoExecutor extends NFSeExecutorJoaoPessoa {

    public ConsultarNfseServicoTomadoExecutor() throws Exception {
    }

    @Override
    public String getInputDadosMsg() {
        return "ConsultarNfseServicoTomadoRequest";
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfseServicoTomado";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfseServicoTomado";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarNfseServicoTomadoResponse";
    }
}
