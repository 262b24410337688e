/*
 * Binds the ISSWeb executor to enviarLoteRpsSincrono; the data element name stays the inherited
 * null, the SOAP action URI is null, and enviarLoteRpsSincronoResponse is the return element name.
 */
package br.com.meldaria.nfe.command.nfse.issweb;

public class EnviarLoteRpsSincronoExecutor extends NFSeExecutorISSWeb {

    public EnviarLoteRpsSincronoExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "enviarLoteRpsSincrono";
    }

    @Override
    public String getSoapActionURI() {
        return null;
    }

    @Override
    public String getXmlElementRetName() {
        return "enviarLoteRpsSincronoResponse";
    }
}
