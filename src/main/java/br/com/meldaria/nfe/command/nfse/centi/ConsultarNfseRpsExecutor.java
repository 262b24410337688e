/*
 * Targets the ConsultarNfseRps operation of the Centi service, naming its SOAP action under the
 * IServiceNfse path and the ConsultarNfseRpsResult element that carries the reply.
 */
package br.com.meldaria.nfe.command.nfse.centi;

public class ConsultarNfseRpsExecutor extends NFSeExecutorCenti {

    public ConsultarNfseRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfseRps";
    }

    @Override
    protected String getSoapActionURI() {
        return "http://tempuri.org/IServiceNfse/ConsultarNfseRps";
    }

    @Override
    protected String getXmlElementRetName() {
        return "ConsultarNfseRpsResult";
    }

}
