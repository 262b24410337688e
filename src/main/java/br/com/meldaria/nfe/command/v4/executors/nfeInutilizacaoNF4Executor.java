/*
 * Binds the NFeInutilizacao4 namespace to operation nfeInutilizacaoNF4; the rest, such as the
 * nfeDadosMsg input element and String result, comes from NFeExecutorImplV4.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class nfeInutilizacaoNF4Executor extends NFeExecutorImplV4 {

    public nfeInutilizacaoNF4Executor() throws Exception {
    super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeInutilizacao4";
    }


    public String getOperationName() {
        return "nfeInutilizacaoNF4";
    }


    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeInutilizacao4/nfeInutilizacaoNF4";
    }

}
