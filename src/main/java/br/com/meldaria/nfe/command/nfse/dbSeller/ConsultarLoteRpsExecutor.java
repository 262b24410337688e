/*
 * Queries a batch of RPS; only the operation name and the SOAP action differ from the base class
 * in this package, which sends the XML as CDATA.
 */
package br.com.meldaria.nfe.command.nfse.dbSeller;

/**
 * {@link NFSeExecutor} responsável por implementar a consulta de lote.
 */
public class ConsultarLoteRpsExecutor extends NFSeExecutorDBSeller {

    public ConsultarLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    protected String getOperationName() {
        return "ConsultarLoteRps";
    }

    @Override
    protected String getSoapActionURI() {
        return "https://nfe.sapiranga.rs.gov.br/webservice/index/producao/DBSellerPort/ConsultarLoteRpsRequest";
    }

}
