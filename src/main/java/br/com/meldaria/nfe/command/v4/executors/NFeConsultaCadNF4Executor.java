/*
 * Executor for the CadConsultaCadastro4 namespace: it sets the namespace, operation name and SOAP
 * action, and inherits everything else from NFeExecutorImplV4.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NFeConsultaCadNF4Executor extends NFeExecutorImplV4 {

    public NFeConsultaCadNF4Executor() throws Exception {
        super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/CadConsultaCadastro4";
    }

    public String getOperationName() {
        return "CadConsultaCadastro4";
    }


    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeConsultaCad4/nfeConsultaCadNF4";
    }

}
