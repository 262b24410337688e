/*
 * Base executor for the NFeConsultaProtocolo4 namespace, with the nfeConsultaNF operation and
 * action and nfeResultMsg as the result element; several UF-specific classes extend it.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class nfeConsultaNF4Executor extends NFeExecutorImplV4 {

    public nfeConsultaNF4Executor() throws Exception {
        super();
    }

    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeConsultaProtocolo4";
    }


    public String getOperationName() {
        return "nfeConsultaNF";
    }


    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/NFeConsultaProtocolo4/nfeConsultaNF";
    }


    public String getXmlElementRetName() {
        return "nfeResultMsg";
    }
    
    /**
     * Kept protected here; the Svan subclass widens it to public.
     */
    @Override
    protected String getXmlElementRetNameAlternative() {
        return "nfeConsultaNFResult";
    }
}
