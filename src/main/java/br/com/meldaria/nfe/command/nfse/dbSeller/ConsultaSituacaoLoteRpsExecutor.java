package br.com.meldaria.nfe.command.nfse.dbSeller;

/**
 * {@link NFSeExecutor} responsável por implementar a consulta de situação do lote.
 */
public class ConsultaSituacaoLoteRpsExecutor extends NFSeExecutorDBSeller {

    public ConsultaSituacaoLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    protected String getOperationName() {
        return "ConsultarSituacaoLoteRps";
    }

    /**
     * Namespace, port segment, then "ConsultarSituacaoLoteRps" with "Request" appended; matches
     * getOperationName.
     */
    @Override
    protected String getSoapActionURI() {
        return "https://nfe.sapiranga.rs.gov.br/webservice/index/producao/DBSellerPort/ConsultarSituacaoLoteRpsRequest";
    }

}
