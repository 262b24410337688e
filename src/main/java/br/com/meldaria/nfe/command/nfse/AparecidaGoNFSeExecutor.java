/*
 * Supplies the fixed SOAP settings that NFSeExecutor reads to send a batch of RPS. These are the
 * namespace, the operation and its action URI, the result element name, a String result type and
 * "xml" as the name of the data input. The header input name and the header XML are both null.
 */
package br.com.meldaria.nfe.command.nfse;

/**
 * Implementacao derivada do WebService para a cidade de Aparecida de Goiania (GO).
 */
public class AparecidaGoNFSeExecutor extends NFSeExecutor {

    public AparecidaGoNFSeExecutor() throws Exception {
    }

    @Override
    protected String getNamespace() {
        return "http://www.issnetonline.com.br/webservice/nfd";
    }

    @Override
    protected String getOperationName() {
        return "RecepcionarLoteRps";
    }

    @Override
    protected Class<?> getResultClass() {
        return String.class;
    }

    @Override
    protected String getSoapActionURI() {
        // Built from the namespace, then "/", then the operation name from getOperationName.
        return "http://www.issnetonline.com.br/webservice/nfd/RecepcionarLoteRps";
    }

    @Override
    protected String getXmlElementRetName() {
        return "RecepcionarLoteRpsResult";
    }

    @Override
    protected String getInputDadosMsg() {
        return "xml";
    }

    @Override
    protected String getInputCabMsg() {
        return null;
    }

    @Override
    protected String getXmlCabecalho() {
        return null;
    }

}
