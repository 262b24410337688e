/*
 * Default executor for the NFeAutorizacao4 namespace with operation nfeAutorizacaoLote4; the Svan
 * subclass that the factory maps to MA and PA extends it.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class nfeRecepcaoLote4Executor extends NFeExecutorImplV4 {

    public nfeRecepcaoLote4Executor() throws Exception {
    super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeAutorizacao4";
    }


    public String getOperationName() {
        return "nfeAutorizacaoLote4";
    }


    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeAutorizacao4/nfeAutorizacaoLote4";
    }

}
