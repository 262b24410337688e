/*
 * Holds the settings every MDF-e executor shares: a null XML header, the mdfeCabecMsg and
 * mdfeDadosMsg element names, and String as the result type. Subclasses add only the namespace,
 * operation name, action URI and result element name.
 */
package br.com.meldaria.mdfe.executor;

import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;

@SuppressWarnings("rawtypes")
public abstract class NFeExecutorMDFe extends NFeExecutor {
    public NFeExecutorMDFe() throws Exception {
    }

    @Override
    public String getXmlCabecalho() {
        return null;
    }

    @Override
    public String getInputCabMsg() {
        return "mdfeCabecMsg";
    }

    public String getNamespaceParamIn() {
        return null;
    }

    @Override
    public String getInputDadosMsg() {
        return "mdfeDadosMsg";
    }

    @Override
    protected Class getResultClass() {
        return String.class;
    }
}
