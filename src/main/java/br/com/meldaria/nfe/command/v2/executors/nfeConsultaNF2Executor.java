/*
 * Fixed SOAP identifiers for querying a note through the version 2 service. Both factories use it
 * by name, V3 also uses it for BA with tipo "nfce", and the BA and PR variants extend it and
 * replace some of these strings.
 */
package br.com.meldaria.nfe.command.v2.executors;

public class nfeConsultaNF2Executor extends NFeExecutorImpl {

    public nfeConsultaNF2Executor() throws Exception {
        super();
    }

	

    @Override
    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeConsulta2";
    }

    @Override
    public String getOperationName() {        
        return "nfeConsultaNF2";        
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NfeConsulta2/nfeConsultaNF2";        
    }


    @Override
    public String getXmlElementRetName(){
        return "nfeConsultaNF2Result";
    }

  
    
}
