/*
 * Fixed SOAP identifiers for the version 2 service-status call. Both factories use it by name, V3
 * also uses it for BA with tipo "nfce", and the BA and PR variants extend it and replace some of
 * these strings.
 */
package br.com.meldaria.nfe.command.v2.executors;

public class nfeStatusServicoNF2Executor extends NFeExecutorImpl {

    public nfeStatusServicoNF2Executor() throws Exception {
        super();
    }

    @Override
    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeStatusServico2";
    }

    @Override
    public String getOperationName() {
        return "nfeStatusServicoNF2";    
    }


    @Override
    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeStatusServico2/nfeStatusServicoNF2";
    }


    @Override
    public String getXmlElementRetName(){
        return "nfeStatusServicoNF2Result";
    }


}
