/*
 * NFeConsultaProtocolo4 executor that only widens the inherited alternative result name hook to
 * public, returning the same nfeConsultaNFResult.
 */
package br.com.meldaria.nfe.command.v4.executors;

public class NfeConsultaNF4SvanExecutor extends nfeConsultaNF4Executor {

    public NfeConsultaNF4SvanExecutor() throws Exception {
        super();
    }

    
    @Override
    public String getXmlElementRetNameAlternative() {
        return "nfeConsultaNFResult";
    }
    
    

}
