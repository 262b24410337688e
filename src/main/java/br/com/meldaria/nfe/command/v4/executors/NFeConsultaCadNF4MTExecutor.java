/*
 * Keeps the parent namespace but switches to the consultaCadastro operation and its SOAP action,
 * and returns true from buildOperationTag, where the RS variant returns false.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NFeConsultaCadNF4MTExecutor extends NFeConsultaCadNF4Executor {

    public NFeConsultaCadNF4MTExecutor() throws Exception {
        super();
    }

    public String getOperationName() {
        return "consultaCadastro";
    }

    public String getSoapActionURI() {
        return "http://www.portalfiscal.inf.br/nfe/wsdl/CadConsultaCadastro4/consultaCadastro";
    }

    public boolean buildOperationTag() {
        return true;
    }

}
