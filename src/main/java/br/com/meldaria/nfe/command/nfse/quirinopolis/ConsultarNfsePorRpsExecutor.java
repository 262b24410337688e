/*
 * Names the ConsultarNfsePorRpsRequest body element and its ABRASF SOAPAction value for the
 * Quirinopolis executor.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorQuirinopolis {
    public ConsultarNfsePorRpsExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "ConsultarNfsePorRpsRequest";
    }
    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
    }
}
