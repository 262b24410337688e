/*
 * Cancels a note through the base class in this package, overriding only the operation name and
 * the SOAP action; the input element xml, the reply element return and the CDATA wrapping come
 * from the base class.
 */
package br.com.meldaria.nfe.command.nfse.dbSeller;

/**
 * {@link NFSeExecutor} responsável por implementar o cancelamento de nota.
 */
public class CancelarNfseExecutor extends NFSeExecutorDBSeller {

    public CancelarNfseExecutor() throws Exception {
        super();
    }

    @Override
    protected String getOperationName() {
        return "CancelarNfse";
    }

    @Override
    protected String getSoapActionURI() {
        return "https://nfe.sapiranga.rs.gov.br/webservice/index/producao/DBSellerPort/CancelarNfseRequest";
    }

}
