package br.com.meldaria.nfe.command.nfse.dbSeller;

/**
 * {@link NFSeExecutor} responsável por implementar a consulta de nota a partir do RPS.
 */
public class ConsultarNfsePorRPSExecutor extends NFSeExecutorDBSeller {

    public ConsultarNfsePorRPSExecutor() throws Exception {
        super();
    }

    @Override
    protected String getOperationName() {
        return "ConsultarNfsePorRps";
    }

    /**
     * Namespace, port segment, then "ConsultarNfsePorRps" plus "Request", matching
     * getOperationName.
     */
    @Override
    protected String getSoapActionURI() {
        return "https://nfe.sapiranga.rs.gov.br/webservice/index/producao/DBSellerPort/ConsultarNfsePorRpsRequest";
    }

}
