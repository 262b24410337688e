/*
 * Fixes the names for the RecepcionarXml call, whose input element name, metodo, does not follow
 * the operation-plus-Envio pattern used by most sibling executors.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

public class RecepcionarXmlExecutor extends NFeExecutorCuritiba {

    public RecepcionarXmlExecutor() throws Exception {
        super();
    }

    @Override
    public String getInputDadosMsg() {
        return "metodo";
    }

    @Override
    public String getOperationName() {
        return "RecepcionarXml";
    }

    @Override
    public String getSoapActionURI() {
        // The action is the namespace plus the operation name.
        return "http://www.e-governeapps2.com.br/RecepcionarXml";
    }

    @Override
    public String getXmlElementRetName() {
        return "RecepcionarXmlResult";
    }

}
