/*
 * Binds the Simpliss executor to the CancelarNfse operation by giving its name, its INfseService
 * SOAP action URI and the CancelarNfseResult element read from the reply.
 */
package br.com.meldaria.nfe.command.nfse.simpliss;

public class CancelarNfseExecutor extends NFSeExecutorSimpliss {
    
    public CancelarNfseExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "CancelarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.sistema.com.br/Sistema.Ws.Nfse/INfseService/CancelarNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "CancelarNfseResult";
    }
}
