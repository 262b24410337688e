/*
 * Fixes the names for looking up a note by its RPS; everything else comes from
 * NFeExecutorCuritiba.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

public class ConsultarNfsePorRpsExecutor extends NFeExecutorCuritiba {

    public ConsultarNfsePorRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getInputDadosMsg() {
        // This input element name is not the operation name plus Envio, because PorRps becomes
        // Rps.
        return "ConsultarNfseRpsEnvio";
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfsePorRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.e-governeapps2.com.br/ConsultarNfsePorRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarNfsePorRpsResult";
    }

}
