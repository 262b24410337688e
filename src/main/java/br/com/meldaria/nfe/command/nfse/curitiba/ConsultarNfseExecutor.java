/*
 * Fixes the names for querying notes; body building, the namespace and the String result type come
 * from NFeExecutorCuritiba.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

public class ConsultarNfseExecutor extends NFeExecutorCuritiba {

    public ConsultarNfseExecutor() throws Exception {
        super();
    }

    @Override
    public String getInputDadosMsg() {
        // The input element is the operation name plus Envio, the same pattern the cancel
        // executors use.
        return "ConsultarNfseEnvio";
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.e-governeapps2.com.br/ConsultarNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarNfseResult";
    }

}
