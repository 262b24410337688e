/*
 * Names the CancelarNfse operation, the only setting this executor adds to NFSeExecutorPublicaNew.
 */
package br.com.meldaria.nfe.command.nfse.publicanew;

public class CancelarNfseExecutor extends NFSeExecutorPublicaNew {

    public CancelarNfseExecutor() throws Exception {
        super();
    }

    @Override
    protected String getOperationName() {
        return "CancelarNfse";
    }
}
