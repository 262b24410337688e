/*
 * Shared settings for the Betha executors in this package: String results, the Betha e-nota
 * namespace and an empty SOAP action. Header value, header parameter name and parameter namespace
 * are all null, so subclasses vary only the operation, the reply element and the data name.
 */
package br.com.meldaria.nfe.command.nfse.betha;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorBetha extends NFSeExecutor {

    @Override
    protected Class getResultClass() {
        return String.class;
    }

    public NFSeExecutorBetha() throws Exception {
        super();
    }

    @Override
    public String getXmlCabecalho() {
        return null;
    }

    @Override
    public String getInputCabMsg() {
        return null;
    }

    public String getNamespaceParamIn() {
        return null;
    }

    @Override
    public String getSoapActionURI() {
        return "";
    }

    @Override
    public String getNamespace() {
        return "http://www.betha.com.br/e-nota-contribuinte-ws";
    }

}
