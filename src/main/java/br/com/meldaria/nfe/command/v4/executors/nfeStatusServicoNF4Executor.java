/*
 * Default executor for the NFeStatusServico4 namespace and operation nfeStatusServicoNF4,
 * registered under nfeStatusServicoNF; the MA and PA variant extends it.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class nfeStatusServicoNF4Executor extends NFeExecutorImplV4 {

    public nfeStatusServicoNF4Executor() throws Exception {
    super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeStatusServico4";
    }


    public String getOperationName() {
        return "nfeStatusServicoNF4";
    }


    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeStatusServico4/nfeStatusServicoNF4";
    }

}
