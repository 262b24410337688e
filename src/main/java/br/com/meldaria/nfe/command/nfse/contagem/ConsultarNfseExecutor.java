/*
 * Configures the inherited Contagem executor for ConsultarNfse, with a SOAP action on the
 * INFSEConsultas interface rather than INFSEGeracao, and ConsultarNfseResult as the result element
 * name.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

/**
 * <pre>
 * br.com.meldaria.nfe.command.nfse.contagem.ConsultarNfseExecutor
 * </pre>
 *
 *
 */
public class ConsultarNfseExecutor extends NFeExecutorContagem {

    /**
     * @throws Exception
     */
    public ConsultarNfseExecutor() throws Exception {
        super();

    }

    @Override
    public String getOperationName() {
        return "ConsultarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/INFSEConsultas/ConsultarNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarNfseResult";
    }

}
