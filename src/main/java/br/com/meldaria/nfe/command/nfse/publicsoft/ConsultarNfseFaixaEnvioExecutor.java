/*
 * Binds the PublicSoft SOAP executor to the ConsultarNfseFaixaEnvio operation by supplying the
 * operation name and the SOAPAction value that createCall sets on the call.
 */
package br.com.meldaria.nfe.command.nfse.publicsoft;

public class ConsultarNfseFaixaEnvioExecutor extends NFSeExecutorPublicSoft {

    public ConsultarNfseFaixaEnvioExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "ConsultarNfseFaixaEnvio";
    }
    @Override
    public String getSoapActionURI() {
        return "urn:index.ConsultarNfseFaixaEnvio#ConsultarNfseFaixaEnvio";
    }
}
