/*
 * Fixed SOAP identifiers for disabling note numbers through the version 2 service. Both factories
 * use it by name, V3 also uses it for BA with tipo "nfce", and the BA and PR variants extend it.
 */
package br.com.meldaria.nfe.command.v2.executors;

public class nfeInutilizacaoNF2Executor extends NFeExecutorImpl {

    public nfeInutilizacaoNF2Executor() throws Exception {
        super();
    }

    @Override
	public String getNamespace() {
		return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeInutilizacao2";
	}

    @Override
    public String getOperationName() {
        return "nfeInutilizacaoNF2";
    }



    @Override
    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeInutilizacao2/nfeInutilizacaoNF2";        
    }


    @Override
    public String getXmlElementRetName(){
        return "nfeInutilizacaoNF2Result";
    }

}
