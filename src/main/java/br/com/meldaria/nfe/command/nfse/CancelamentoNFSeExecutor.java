/*
 * Supplies the fixed SOAP settings for the CancelarNfse operation, read by NFSeExecutor. They
 * differ from the Aparecida de Goiania executor only in the operation name, the action URI and the
 * result element name. The namespace, the String result, the "xml" data input and the null header
 * values are the same.
 */
package br.com.meldaria.nfe.command.nfse;

/**
 * Executor da operacao CancelarNfse do WebService.
 */
public class CancelamentoNFSeExecutor extends NFSeExecutor {

    public CancelamentoNFSeExecutor() throws Exception {
    }

    @Override
    protected String getNamespace() {
        return "http://www.issnetonline.com.br/webservice/nfd";
    }

    @Override
    protected String getOperationName() {
        return "CancelarNfse";
    }

    @Override
    protected Class<?> getResultClass() {
        return String.class;
    }

    @Override
    protected String getSoapActionURI() {
        return "http://www.issnetonline.com.br/webservice/nfd/CancelarNfse";
    }

    @Override
    protected String getXmlElementRetName() {
        return "CancelarNfseResult";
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
