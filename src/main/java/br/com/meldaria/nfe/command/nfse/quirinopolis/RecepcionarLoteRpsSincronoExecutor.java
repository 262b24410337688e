/*
 * Names the RecepcionarLoteRpsSincronoRequest body element and its ABRASF SOAPAction value for the
 * Quirinopolis executor to send.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorQuirinopolis {
    public RecepcionarLoteRpsSincronoExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "RecepcionarLoteRpsSincronoRequest";
    }
    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/RecepcionarLoteRpsSincrono";
    }
}
