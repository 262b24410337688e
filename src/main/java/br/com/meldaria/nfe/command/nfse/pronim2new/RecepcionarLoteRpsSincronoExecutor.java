/*
 * Sets the Pronim2New executor to the EnviarLoteRpsSincrono operation, with its SOAPAction under
 * INFSEGeracao and EnviarLoteRpsSincronoResult as the name of the result element for the reply.
 */
package br.com.meldaria.nfe.command.nfse.pronim2new;

public class RecepcionarLoteRpsSincronoExecutor extends NFeExecutorPronim2New {

    public RecepcionarLoteRpsSincronoExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "EnviarLoteRpsSincrono";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/INFSEGeracao/EnviarLoteRpsSincrono";
    }

    @Override
    public String getXmlElementRetName() {
        return "EnviarLoteRpsSincronoResult";
    }
}
