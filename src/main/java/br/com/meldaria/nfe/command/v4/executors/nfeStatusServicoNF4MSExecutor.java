/*
 * Executor registered for MS that extends NFeExecutorImplV4 directly; it shares the
 * NFeStatusServico4 namespace but uses nfeStatusServicoNF, without the 4 suffix, in both operation
 * name and action.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class nfeStatusServicoNF4MSExecutor extends NFeExecutorImplV4 {

    public nfeStatusServicoNF4MSExecutor() throws Exception {
        super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeStatusServico4";
    }


    public String getOperationName() {
        return "nfeStatusServicoNF";
    }


    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeStatusServico4/nfeStatusServicoNF";
    }

}
