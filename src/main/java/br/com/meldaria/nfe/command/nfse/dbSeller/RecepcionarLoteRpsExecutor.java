package br.com.meldaria.nfe.command.nfse.dbSeller;

/**
 * {@link NFSeExecutor} responsável por implementar a recepção do lote de RPS.
 */
public class RecepcionarLoteRpsExecutor extends NFSeExecutorDBSeller {

    public RecepcionarLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    protected String getOperationName() {
        return "RecepcionarLoteRps";
    }

    /**
     * Namespace, port segment, then the operation name plus "Request".
     */
    @Override
    protected String getSoapActionURI() {
        return "https://nfe.sapiranga.rs.gov.br/webservice/index/producao/DBSellerPort/RecepcionarLoteRpsRequest";
    }

}
