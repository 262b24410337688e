/*
 * Executor registered for MS: same namespace as nfeRecepcaoLote4Executor, but operation
 * nfeAutorizacaoLote without the 4 suffix and its own SOAP action; it extends NFeExecutorImplV4
 * directly.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class nfeRecepcaoLote4MSExecutor extends NFeExecutorImplV4 {

    public nfeRecepcaoLote4MSExecutor() throws Exception {
        super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeAutorizacao4";
    }


    public String getOperationName() {
        return "nfeAutorizacaoLote";
    }


    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeAutorizacao4/nfeAutorizacaoLote";
    }

}
