/*
 * Default executor for the NFeRetAutorizacao4 namespace and operation nfeRetAutorizacaoLote4; the
 * factory maps MA and PA to its Svan subclass.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class nfeRetRecepcao4Executor extends NFeExecutorImplV4 {

    public nfeRetRecepcao4Executor() throws Exception {
    super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeRetAutorizacao4";
    }


    public String getOperationName() {
        return "nfeRetAutorizacaoLote4";
    }


    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeRetAutorizacao/nfeRetAutorizacaoLote4";
    }

}
