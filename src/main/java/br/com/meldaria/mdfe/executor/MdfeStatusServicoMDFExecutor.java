/*
 * Binds the shared MDF-e SOAP settings of NFeExecutorMDFe to the mdfeStatusServicoMDF operation
 * through its fixed namespace, operation name, action URI and result element name.
 */
package br.com.meldaria.mdfe.executor;

public class MdfeStatusServicoMDFExecutor extends NFeExecutorMDFe {

    public MdfeStatusServicoMDFExecutor() throws Exception {
        super();
    }

    @Override
    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeStatusServico";
    }

    @Override
    public String getOperationName() {
        return "mdfeStatusServicoMDF";
    }

    @Override
    public String getSoapActionURI() {
        // Built as the namespace, a slash and the operation name, so these three values change
        // together.
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeStatusServico/mdfeStatusServicoMDF";
    }

    @Override
    public String getXmlElementRetName() {
        return "mdfeStatusServicoMDFResult";
    }
}
