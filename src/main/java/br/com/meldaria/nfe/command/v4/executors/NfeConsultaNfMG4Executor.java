/*
 * Sets up the NFeConsultaProtocolo4 call directly on NFeExecutorImplV4 rather than on
 * nfeConsultaNF4Executor, so it uses operation name nfeConsultaNF4 and does not get that class's
 * alternative result name.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NfeConsultaNfMG4Executor extends NFeExecutorImplV4 {

    public NfeConsultaNfMG4Executor() throws Exception {
    	super();
    }
    
    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeConsultaProtocolo4";
    }

    
    public String getOperationName() {
        return "nfeConsultaNF4";
    }
 
    @Override
    public String getSoapActionURI() {
    	return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeConsultaProtocolo4/nfeConsultaNF";
    }

}
