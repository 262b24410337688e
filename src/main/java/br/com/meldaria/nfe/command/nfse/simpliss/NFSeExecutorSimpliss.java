/*
 * Shared settings for the Simpliss executors: it fixes the service namespace and a String result
 * type, and returns null for the header XML, the header and data parameter names and the parameter
 * namespace. Each concrete executor supplies the operation name, the SOAP action and its own
 * Result element name.
 */
package br.com.meldaria.nfe.command.nfse.simpliss;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorSimpliss extends NFSeExecutor {
    
    public NFSeExecutorSimpliss() throws Exception {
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

    @Override
    public String getXmlElementRetName() {
        return null;
    }

    public String getNamespaceParamIn() {
        return null;
    }

    @Override
    public String getInputDadosMsg() {
        return null;
    }

    @Override
    public String getNamespace() {
        return "http://www.sistema.com.br/Sistema.Ws.Nfse";
    }

    @Override
    protected Class getResultClass() {
        return String.class;
    }

}
