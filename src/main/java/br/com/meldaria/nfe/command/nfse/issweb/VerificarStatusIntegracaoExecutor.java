/*
 * Binds the ISSWeb executor to verificarStatusIntegracao; the data element name stays the
 * inherited null, the SOAP action URI is null, and verificarStatusIntegracaoResponse is the return
 * element name.
 */
package br.com.meldaria.nfe.command.nfse.issweb;

public class VerificarStatusIntegracaoExecutor extends NFSeExecutorISSWeb {

    public VerificarStatusIntegracaoExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "verificarStatusIntegracao";
    }

    @Override
    public String getSoapActionURI() {
        return null;
    }

    @Override
    public String getXmlElementRetName() {
        return "verificarStatusIntegracaoResponse";
    }
}
