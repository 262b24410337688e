/*
 * Binds the ISSWeb executor to consultarPdfNfseRps; the data element name stays the inherited
 * null, the SOAP action URI is null, and consultarPdfNfseRpsResponse is the return element name.
 */
package br.com.meldaria.nfe.command.nfse.issweb;

public class ConsultarPdfNfseRpsExecutor extends NFSeExecutorISSWeb {

    public ConsultarPdfNfseRpsExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "consultarPdfNfseRps";
    }

    @Override
    public String getSoapActionURI() {
        return null;
    }

    @Override
    public String getXmlElementRetName() {
        return "consultarPdfNfseRpsResponse";
    }
}
