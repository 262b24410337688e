package br.com.meldaria.nfe.command.nfse.simpliss;

/*
 * Consultar Situação Lote Recibo Provisório de Serviço (RPS) Verifica a situação
 * de processamento e validação do lote de RPS.
 */
public class ConsultarSituacaoLoteRpsExecutor extends NFSeExecutorSimpliss {
    
    public ConsultarSituacaoLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "ConsultarSituacaoLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.sistema.com.br/Sistema.Ws.Nfse/INfseService/ConsultarSituacaoLoteRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarSituacaoLoteRpsResult";
    }

}
