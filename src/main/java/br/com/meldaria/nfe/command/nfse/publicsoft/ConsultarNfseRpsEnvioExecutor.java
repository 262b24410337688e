/*
 * Binds the PublicSoft SOAP executor to the ConsultarNfseRpsEnvio operation by supplying the
 * operation name and the SOAPAction value that createCall sets on the call.
 */
package br.com.meldaria.nfe.command.nfse.publicsoft;

public class ConsultarNfseRpsEnvioExecutor extends NFSeExecutorPublicSoft {

    public ConsultarNfseRpsEnvioExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "ConsultarNfseRpsEnvio";
    }
    @Override
    public String getSoapActionURI() {
        return "urn:index.ConsultarNfseRpsEnvio#ConsultarNfseRpsEnvio";

    }
}
