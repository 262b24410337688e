/*
 * Binds the shared MDF-e SOAP settings of NFeExecutorMDFe to the mdfeConsNaoEnc operation through
 * its fixed namespace, operation name, action URI and result element name.
 */
package br.com.meldaria.mdfe.executor;

public class MdfeConsNaoEncExecutor extends NFeExecutorMDFe {

    public MdfeConsNaoEncExecutor() throws Exception {
        super();
    }

    @Override
    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeConsNaoEnc";
    }

    @Override
    public String getOperationName() {
        return "mdfeConsNaoEnc";
    }

    @Override
    public String getSoapActionURI() {
        // Built as the namespace, a slash and the operation name, so these three values change
        // together.
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeConsNaoEnc/mdfeConsNaoEnc";
    }

    @Override
    public String getXmlElementRetName() {
        return "mdfeConsNaoEncResult";
    }
}
