/*
 * Binds the ISSWeb executor to cancelarNfse: the data element built by NFSeExecutorISSWeb is named
 * CancelarNfseEnvio, the SOAP action URI is null, and CancelarNfseResposta is the return element
 * name.
 */
package br.com.meldaria.nfe.command.nfse.issweb;

public class CancelarNfseExecutor extends NFSeExecutorISSWeb {

    public CancelarNfseExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "cancelarNfse";
    }

    @Override
    public String getInputDadosMsg() {
        return "CancelarNfseEnvio";
    }

    @Override
    public String getSoapActionURI() {
        return null;
    }

    @Override
    public String getXmlElementRetName() {
        return "CancelarNfseResposta";
    }
}
