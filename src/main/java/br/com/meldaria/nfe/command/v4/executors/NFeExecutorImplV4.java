/*
 * Abstract base for the version 4 executors: no header, header message or input namespace (all
 * null), nfeDadosMsg as input element, nfeResultMsg as result element, and String as the result
 * class.
 */
package br.com.meldaria.nfe.command.v4.executors;

import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;

public abstract class NFeExecutorImplV4 extends NFeExecutor {

    public NFeExecutorImplV4() throws Exception {
        super();
    }

    public String getXmlCabecalho() {
        return null;
    }


    public String getInputCabMsg() {
        return null;
    }


    public String getNamespaceParamIn() {
        return null;
    }


    public String getInputDadosMsg() {
        return "nfeDadosMsg";
    }


    public String getXmlElementRetName() {
        return "nfeResultMsg";
    }

    protected Class getResultClass() {
        return String.class;
    }

}
