/*
 * Targets the GerarNfse operation of the Centi service, naming its SOAP action under the
 * IServiceNfse path and the GerarNfseResult element that carries the reply.
 */
package br.com.meldaria.nfe.command.nfse.centi;

public class GerarNfseExecutor extends NFSeExecutorCenti {

    public GerarNfseExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "GerarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/IServiceNfse/GerarNfse";
    }

    @Override
    protected String getXmlElementRetName() {
        return "GerarNfseResult";
    }

}
