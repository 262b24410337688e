/*
 * Targets the GerarNfseHomologacao operation of the Centi service, naming its SOAP action under
 * the IServiceNfse path and the GerarNfseHomologacaoResult element that carries the reply.
 */
package br.com.meldaria.nfe.command.nfse.centi;

public class GerarNfseHomologacaoExecutor extends NFSeExecutorCenti {

    public GerarNfseHomologacaoExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "GerarNfseHomologacao";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/IServiceNfse/GerarNfseHomologacao";
    }

    @Override
    protected String getXmlElementRetName() {
        return "GerarNfseHomologacaoResult";
    }

}
