/*
 * Keeps the nfeRecepcaoLote4Executor call settings and adds nfeAutorizacaoLoteResult as the
 * alternative result element name.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NfeRecepcaoLoteNF4SvanExecutor extends nfeRecepcaoLote4Executor {

    public NfeRecepcaoLoteNF4SvanExecutor() throws Exception {
        super();
    }
    
        @Override
    public String getXmlElementRetNameAlternative() {
        return "nfeAutorizacaoLoteResult";
    }
}
