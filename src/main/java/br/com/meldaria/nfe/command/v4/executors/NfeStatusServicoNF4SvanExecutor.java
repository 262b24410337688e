/*
 * Keeps the nfeStatusServicoNF4Executor call settings and adds nfeStatusServicoNFResult as the
 * alternative result element name.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NfeStatusServicoNF4SvanExecutor extends nfeStatusServicoNF4Executor {
    public NfeStatusServicoNF4SvanExecutor() throws Exception {
        super();
    }
    
    @Override
    public String getXmlElementRetNameAlternative() {
        return "nfeStatusServicoNFResult";
    }
}
