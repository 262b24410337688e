/*
 * Binds the ISSWeb executor to consultarNfseRps: the request XML goes into a ConsultarNfseRpsEnvio
 * data element, the SOAP action URI is null, and ConsultarNfseRpsResposta is the return element
 * name.
 */
package br.com.meldaria.nfe.command.nfse.issweb;

public class ConsultarNfseRpsExecutor extends NFSeExecutorISSWeb {

    public ConsultarNfseRpsExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "consultarNfseRps";
    }

    @Override
    public String getInputDadosMsg() {
        return "ConsultarNfseRpsEnvio";
    }

    @Override
    public String getSoapActionURI() {
        return null;
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarNfseRpsResposta";
    }
}
