/*
 * Names the ConsultarNfseServicoPrestadoRequest body element and its ABRASF SOAPAction value for
 * the Quirinopolis executor to send.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

public class ConsultarNfseServicoPrestadoExecutor extends NFSeExecutorQuirinopolis {

    public ConsultarNfseServicoPrestadoExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "ConsultarNfseServicoPrestadoRequest";
    }
    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfseServicoPrestado";
    }
}
