/*
 * Binds the shared MDF-e SOAP settings of NFeExecutorMDFe to the mdfeConsultaMDF operation through
 * its fixed namespace, operation name, action URI and result element name.
 */
package br.com.meldaria.mdfe.executor;

public class MdfeConsultaMDFExecutor extends NFeExecutorMDFe {

    public MdfeConsultaMDFExecutor() throws Exception {
        super();
    }

    @Override
    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeConsulta";
    }

    @Override
    public String getOperationName() {
        return "mdfeConsultaMDF";
    }

    @Override
    public String getSoapActionURI() {
        // Built as the namespace, a slash and the operation name, so these three values change
        // together.
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeConsulta/mdfeConsultaMDF";
    }

    @Override
    public String getXmlElementRetName() {
        return "mdfeConsultaMDFResult";
    }
}
