/*
 * Fixes the four operation-specific names for cancelling a batch of notes; everything else in the
 * request comes from NFeExecutorCuritiba.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

/**
 * {@link NFSeExecutor} responsável por implementar o cancelamento de lote de notas.
 */
public class CancelarLoteNfseExecutor extends NFeExecutorCuritiba {

    public CancelarLoteNfseExecutor() throws Exception {
        super();
    }

    @Override
    public String getInputDadosMsg() {
        return "CancelarLoteNfseEnvio";
    }

    @Override
    public String getOperationName() {
        return "CancelarLoteNfse";
    }

    @Override
    public String getSoapActionURI() {
        // The action is the base namespace followed by the operation name.
        return "http://www.e-governeapps2.com.br/CancelarLoteNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "CancelarLoteNfseResult";
    }

}
