/*
 * Names the ConsultarNfseServicoPrestado operation for NFSeExecutorAvmb, which wraps the request
 * in an element of that name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

public class ConsultarNfseServicoPrestadoExecutor extends NFSeExecutorAvmb {

    public ConsultarNfseServicoPrestadoExecutor() throws Exception {}

    @Override
    public String getOperationName() {
        return "ConsultarNfseServicoPrestado";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfseServicoPrestado";
    }
}
