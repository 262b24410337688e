/*
 * Binds the shared MDF-e SOAP settings of NFeExecutorMDFe to the mdfeRecepcaoEvento operation
 * through its fixed namespace, operation name, action URI and result element name.
 */
package br.com.meldaria.mdfe.executor;

public class MdfeRecepcaoEventoExecutor extends NFeExecutorMDFe {
    public MdfeRecepcaoEventoExecutor() throws Exception {
        super();
    }

    @Override
    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeRecepcaoEvento";
    }

    @Override
    public String getOperationName() {
        return "mdfeRecepcaoEvento";
    }

    @Override
    public String getSoapActionURI() {
        // Built as the namespace, a slash and the operation name, so these three values change
        // together.
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeRecepcaoEvento/mdfeRecepcaoEvento";
    }

    @Override
    public String getXmlElementRetName() {
        return "mdfeRecepcaoEventoResult";
    }
}
