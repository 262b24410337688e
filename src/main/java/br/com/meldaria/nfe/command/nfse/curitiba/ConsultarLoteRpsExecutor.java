/*
 * Fixes the names for querying a batch of RPS through NFeExecutorCuritiba.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

public class ConsultarLoteRpsExecutor extends NFeExecutorCuritiba {

    public ConsultarLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getInputDadosMsg() {
        return "";
    }

    @Override
    public String getOperationName() {
        return "ConsultarLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        // The action is the namespace from the base class's getNamespace with the operation name
        // appended.
        return "http://www.e-governeapps2.com.br/ConsultarLoteRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarLoteRpsResult";
    }

}
