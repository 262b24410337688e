/*
 * Binds the PublicSoft SOAP executor to the CancelarNfseEnvio operation by supplying the operation
 * name and the SOAPAction value that createCall sets on the call.
 */
package br.com.meldaria.nfe.command.nfse.publicsoft;

public class CancelarNfseEnvioExecutor extends NFSeExecutorPublicSoft {

    public CancelarNfseEnvioExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "CancelarNfseEnvio";
    }
    @Override
    public String getSoapActionURI() {
        return "urn:index.CancelarNfseEnvio#CancelarNfseEnvio";
    }
}
