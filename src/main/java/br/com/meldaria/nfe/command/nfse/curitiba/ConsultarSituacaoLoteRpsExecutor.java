/*
 * Fixes the names for querying the status of an RPS batch; all request assembly comes from
 * NFeExecutorCuritiba.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

public class ConsultarSituacaoLoteRpsExecutor extends NFeExecutorCuritiba {

    public ConsultarSituacaoLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getInputDadosMsg() {
        return "ConsultarSituacaoLoteRpsEnvio";
    }

    @Override
    public String getOperationName() {
        return "ConsultarSituacaoLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        // The action appends the operation name to the namespace given by the base class.
        return "http://www.e-governeapps2.com.br/ConsultarSituacaoLoteRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarSituacaoLoteRpsResult";
    }

}
