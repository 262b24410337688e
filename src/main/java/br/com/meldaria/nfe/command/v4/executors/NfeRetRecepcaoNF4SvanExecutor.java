/*
 * Keeps the nfeRetRecepcao4Executor call settings and adds nfeRetAutorizacaoLoteResult as the
 * alternative result element name.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NfeRetRecepcaoNF4SvanExecutor extends nfeRetRecepcao4Executor {
    
    public NfeRetRecepcaoNF4SvanExecutor() throws Exception {
        super();
    }
    
    @Override
    public String getXmlElementRetNameAlternative() {
        return "nfeRetAutorizacaoLoteResult";
    }
    
    
}
