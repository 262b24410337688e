/*
 * Calls the Smarapd nfdEntradaCancelar operation with only the base credentials, the nfd wrapper
 * tag and the return element.
 */
package br.com.meldaria.nfe.command.nfse.smarapd;

public class NfdEntradaCancelarExecutor extends NFSeExecutorSmarapd {

    public NfdEntradaCancelarExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "nfdEntradaCancelar";
    }

}
