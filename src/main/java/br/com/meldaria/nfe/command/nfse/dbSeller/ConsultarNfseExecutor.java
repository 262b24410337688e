/*
 * Queries notes using this package's base class.
 */
package br.com.meldaria.nfe.command.nfse.dbSeller;

/**
 * {@link NFSeExecutor} responsável por implementar a consulta de nota.
 */
public class ConsultarNfseExecutor extends NFSeExecutorDBSeller {

    public ConsultarNfseExecutor() throws Exception {
        super();
    }

    @Override
    protected String getOperationName() {
        return "ConsultarNfse";
    }

    @Override
    protected String getSoapActionURI() {
        // The action is the base namespace extended by a port path and the operation name followed
        // by Request.
        return "https://nfe.sapiranga.rs.gov.br/webservice/index/producao/DBSellerPort/ConsultarNfseRequest";
    }

}
