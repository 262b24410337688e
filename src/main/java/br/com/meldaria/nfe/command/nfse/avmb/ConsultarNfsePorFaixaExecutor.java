/*
 * Names the ConsultarNfsePorFaixa operation for NFSeExecutorAvmb, which wraps the request in an
 * element of that name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.avmb;

public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorAvmb {

    public ConsultarNfsePorFaixaExecutor() throws Exception {
    }
    
    @Override
    public String getOperationName() {
        return "ConsultarNfsePorFaixa";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfsePorFaixa";
    }
}
