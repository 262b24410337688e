/*
 * Binds the shared MDF-e SOAP settings of NFeExecutorMDFe to the mdfeRetRecepcao operation through
 * its fixed namespace, operation name, action URI and result element name.
 */
package br.com.meldaria.mdfe.executor;

public class MdfeRetRecepcaoExecutor extends NFeExecutorMDFe {

    public MdfeRetRecepcaoExecutor() throws Exception {
        super();
    }

    @Override
    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeRetRecepcao";
    }

    @Override
    public String getOperationName() {
        return "mdfeRetRecepcao";
    }

    @Override
    public String getSoapActionURI() {
        // Built as the namespace, a slash and the operation name, so these three values change
        // together.
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeRetRecepcao/mdfeRetRecepcao";
    }

    @Override
    public String getXmlElementRetName() {
        return "mdfeRetRecepcaoResult";
    }
}
