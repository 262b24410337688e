/*
 * Configures the inherited Contagem executor with the CancelarNfse operation: the operation name,
 * a SOAP action on the INFSEGeracao interface, and CancelarNfseResult as the result element name.
 * Header and data parameter settings come from the base class.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

/**
 * <pre>
 * br.com.meldaria.nfe.command.nfse.contagem.CancelarNfseExecutor
 * </pre>
 *
 *
 */
public class CancelarNfseExecutor extends NFeExecutorContagem {

    /**
     * @throws Exception
     */
    public CancelarNfseExecutor() throws Exception {
        super();

    }

    @Override
    public String getOperationName() {
        return "CancelarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/INFSEGeracao/CancelarNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "CancelarNfseResult";
    }

}
