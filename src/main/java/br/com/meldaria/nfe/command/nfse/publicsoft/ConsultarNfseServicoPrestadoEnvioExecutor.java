/*
 * Binds the PublicSoft SOAP executor to the ConsultarNfseServicoPrestadoEnvio operation by
 * supplying the operation name, used as the body element and call operation, and its SOAPAction
 * value.
 */
package br.com.meldaria.nfe.command.nfse.publicsoft;

public class ConsultarNfseServicoPrestadoEnvioExecutor extends  NFSeExecutorPublicSoft {

    public ConsultarNfseServicoPrestadoEnvioExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "ConsultarNfseServicoPrestadoEnvio";
    }
    @Override
    public String getSoapActionURI() {
        return "urn:index.ConsultarNfseServicoPrestadoEnvio#ConsultarNfseServicoPrestadoEnvio";

    }
}
