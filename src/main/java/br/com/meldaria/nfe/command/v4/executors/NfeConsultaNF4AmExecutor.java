/*
 * Restates the parent's namespace, operation name and SOAP action with identical values, so it
 * acts like nfeConsultaNF4Executor, including its nfeConsultaNFResult alternative result name.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NfeConsultaNF4AmExecutor extends nfeConsultaNF4Executor {

    public NfeConsultaNF4AmExecutor() throws Exception {
        super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeConsultaProtocolo4";
    }


    public String getOperationName() {
        return "nfeConsultaNF";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeConsultaProtocolo4/nfeConsultaNF";
    }

}
