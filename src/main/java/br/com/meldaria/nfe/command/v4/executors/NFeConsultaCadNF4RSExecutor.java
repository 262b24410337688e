/*
 * Same operation name and SOAP action as the MT variant, but returns false from buildOperationTag;
 * the factory maps RS and a dozen other UFs to this class.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NFeConsultaCadNF4RSExecutor extends NFeConsultaCadNF4Executor {

    public NFeConsultaCadNF4RSExecutor() throws Exception {
        super();
    }

    public String getOperationName() {
        return "consultaCadastro";
    }

    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/CadConsultaCadastro4/consultaCadastro";
    }

    public boolean buildOperationTag() {
        return false;
    }

}
