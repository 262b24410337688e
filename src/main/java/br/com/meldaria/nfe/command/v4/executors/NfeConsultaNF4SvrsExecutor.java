/*
 * Overrides the parent's namespace, operation name and SOAP action with the same values, so it
 * behaves like nfeConsultaNF4Executor, keeping nfeConsultaNFResult as the alternative result name.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NfeConsultaNF4SvrsExecutor extends nfeConsultaNF4Executor {

    public NfeConsultaNF4SvrsExecutor() throws Exception {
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
