/*
 * Binds the PublicSoft SOAP executor to the GerarNfseEnvio operation by supplying the operation
 * name and the SOAPAction value set on the call.
 */
package br.com.meldaria.nfe.command.nfse.publicsoft;

public class GerarNfseEnvioExecutor extends NFSeExecutorPublicSoft {

    public GerarNfseEnvioExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "GerarNfseEnvio";
    }
    @Override
    public String getSoapActionURI() {
        return "urn:index.GerarNfseEnvio#GerarNfseEnvio";
    }
}
