/*
 * Names the RecepcionarLoteRpsRequest body element and its ABRASF SOAPAction value for the
 * Quirinopolis executor.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorQuirinopolis {

    public RecepcionarLoteRpsExecutor() throws Exception {

    }

    @Override
    public String getOperationName() {
        return "RecepcionarLoteRpsRequest";
    }
    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/RecepcionarLoteRps";
    }
}
