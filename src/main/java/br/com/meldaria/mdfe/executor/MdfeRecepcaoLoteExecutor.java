/*
 * Binds the shared MDF-e SOAP settings of NFeExecutorMDFe to the mdfeRecepcaoLote operation
 * through its fixed namespace, operation name, action URI and result element name.
 */
package br.com.meldaria.mdfe.executor;

public class MdfeRecepcaoLoteExecutor extends NFeExecutorMDFe {

    public MdfeRecepcaoLoteExecutor() throws Exception {
        super();
    }


    @Override
    public String getNamespace() {
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeRecepcao";
    }

    @Override
    public String getOperationName() {
        return "mdfeRecepcaoLote";
    }

    @Override
    public String getSoapActionURI() {
        // Built as the namespace, a slash and the operation name, so these three values change
        // together.
        return "http://www.portalfiscal.inf.br/mdfe/wsdl/MDFeRecepcao/mdfeRecepcaoLote";
    }

    @Override
    public String getXmlElementRetName() {
        return "mdfeRecepcaoLoteResult";
    }

}
