/*
 * Names the ConsultarNfseServicoTomadoRequest body element and its ABRASF SOAPAction value for the
 * Quirinopolis executor to send.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

public class ConsultarNfseServicoTomadoExecutor extends NFSeExecutorQuirinopolis {

    public ConsultarNfseServicoTomadoExecutor() throws Exception {

    }

    @Override
    public String getOperationName() {
        return "ConsultarNfseServicoTomadoRequest";
    }
    @Override
    public String getSoapActionURI() {

        return "http://nfse.abrasf.org.br/ConsultarNfseServicoTomado";
    }
}
