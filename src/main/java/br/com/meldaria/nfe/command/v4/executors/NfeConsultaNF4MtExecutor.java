/*
 * Repeats the parent's NFeConsultaProtocolo4 namespace, nfeConsultaNF operation and SOAP action
 * unchanged, so it keeps the parent's behaviour and its nfeConsultaNFResult alternative result
 * name.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NfeConsultaNF4MtExecutor extends nfeConsultaNF4Executor {

    public NfeConsultaNF4MtExecutor() throws Exception {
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
