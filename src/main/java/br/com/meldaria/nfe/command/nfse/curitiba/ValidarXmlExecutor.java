/*
 * Fixes the names for the ValidarXml call; its input element is named xml instead of following the
 * operation-plus-Envio pattern, and all body building comes from the base class.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

public class ValidarXmlExecutor extends NFeExecutorCuritiba {

    public ValidarXmlExecutor() throws Exception {
        super();
    }

    @Override
    public String getInputDadosMsg() {
        return "xml";
    }

    @Override
    public String getOperationName() {
        return "ValidarXml";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.e-governeapps2.com.br/ValidarXml";
    }

    @Override
    public String getXmlElementRetName() {
        return "ValidarXmlResult";
    }

}
