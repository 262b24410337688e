/*
 * Names the ConsultarNfseServicoTomado operation for NFSeExecutorAvmb, which wraps the request in
 * an element of that name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

public class ConsultarNfseServicoTomadoExecutor extends NFSeExecutorAvmb {

    public ConsultarNfseServicoTomadoExecutor() throws Exception {}

    @Override
    public String getOperationName() {
        return "ConsultarNfseServicoTomado";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfseServicoTomado";
    }
}
