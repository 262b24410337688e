/*
 * Binds the ISSWeb executor to gerarNfse: the request XML goes into a GerarNfseEnvio data element,
 * the SOAP action URI is null, and GerarNfseRetorno is the return element name.
 */
package br.com.meldaria.nfe.command.nfse.issweb;

public class GerarNfseExecutor extends NFSeExecutorISSWeb {

    public GerarNfseExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "gerarNfse";
    }

    @Override
    public String getInputDadosMsg() {
        return "GerarNfseEnvio";
    }

    @Override
    public String getSoapActionURI() {
        return null;
    }

    @Override
    public String getXmlElementRetName() {
        return "GerarNfseRetorno";
    }
}
