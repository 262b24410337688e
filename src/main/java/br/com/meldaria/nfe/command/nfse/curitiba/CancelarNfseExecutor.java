/*
 * Fixes the four names for cancelling a single note; NFeExecutorCuritiba builds the request body
 * from the XML passed in.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

/**
 * {@link NFSeExecutor} responsável por implementar o cancelamento de nota.
 */
public class CancelarNfseExecutor extends NFeExecutorCuritiba {

    public CancelarNfseExecutor() throws Exception {
        super();
    }

    @Override
    public String getInputDadosMsg() {
        return "CancelarNfseEnvio";
    }

    @Override
    public String getOperationName() {
        return "CancelarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.e-governeapps2.com.br/CancelarNfse";
    }

    @Override
    public String getXmlElementRetName() {
        // The reply element follows the pattern of operation name plus Result.
        return "CancelarNfseResult";
    }

}
