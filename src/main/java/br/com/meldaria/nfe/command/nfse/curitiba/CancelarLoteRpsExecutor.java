/*
 * Fixes the four names for cancelling a batch of RPS, leaving body building and the namespace to
 * NFeExecutorCuritiba.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

/**
 * {@link NFSeExecutor} responsável por implementar o cancelamento de lote de RPS.
 */
public class CancelarLoteRpsExecutor extends NFeExecutorCuritiba {

    public CancelarLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getInputDadosMsg() {
        // The input element name is the operation name plus Envio, and the reply element name is
        // the operation name plus Result.
        return "CancelarLoteRpsEnvio";
    }

    @Override
    public String getOperationName() {
        return "CancelarLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.e-governeapps2.com.br/CancelarLoteRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "CancelarLoteRpsResult";
    }

}
