/*
 * Configures the inherited Contagem executor for ConsultarSituacaoLoteRps, with a SOAP action on
 * the INFSEConsultas interface and ConsultarSituacaoLoteRpsResult as the result element name.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

public class ConsultarSituacaoLoteRpsExecutor extends NFeExecutorContagem {

    public ConsultarSituacaoLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "ConsultarSituacaoLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/INFSEConsultas/ConsultarSituacaoLoteRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarSituacaoLoteRpsResult";
    }
}
