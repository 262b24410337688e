/*
 * Names the ConsultarLoteRpsRequest body element and its ABRASF SOAPAction value for the
 * Quirinopolis executor.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

public class ConsultarLoteRpsExecutor extends NFSeExecutorQuirinopolis {
    public ConsultarLoteRpsExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "ConsultarLoteRpsRequest";
    }
    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarLoteRps";
    }
}
