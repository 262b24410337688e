/*
 * Configures the Contagem executor for RecepcionarXml on the INFSEGeracao interface. It differs
 * from the base class in one respect: it sends the payload under the parameter name metodo instead
 * of xmlEnvio.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

public class RecepcionarXmlExecutor extends NFeExecutorContagem {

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
        return "http://tempuri.org/INFSEGeracao/RecepcionarXml";
    }

    @Override
    public String getXmlElementRetName() {
        return "RecepcionarXmlResult";
    }
}
