/*
 * Executor registered for MS: same namespace as nfeRetRecepcao4Executor, but operation
 * nfeRetAutorizacaoLote and a SOAP action ending in nfeRetAutorizacao.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class nfeRetRecepcao4MSExecutor extends NFeExecutorImplV4 {

    public nfeRetRecepcao4MSExecutor() throws Exception {
        super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeRetAutorizacao4";
    }


    public String getOperationName() {
        return "nfeRetAutorizacaoLote";
    }


    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeRetAutorizacao4/nfeRetAutorizacao";
    }

}
