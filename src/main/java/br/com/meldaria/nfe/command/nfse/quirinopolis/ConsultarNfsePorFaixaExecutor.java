/*
 * Names the ConsultarNfsePorFaixaRequest body element and its ABRASF SOAPAction value for the
 * Quirinopolis executor to send.
 */
package br.com.meldaria.nfe.command.nfse.quirinopolis;

public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorQuirinopolis {

    public ConsultarNfsePorFaixaExecutor() throws Exception {

    }
    @Override
    public String getOperationName() {
        return "ConsultarNfsePorFaixaRequest";
    }
    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfsePorFaixa";
    }
}
