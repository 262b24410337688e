/*
 * Sets the Pronim2New executor to the RecepcionarLoteRps operation, with its SOAPAction under
 * INFSEGeracao and RecepcionarLoteRpsResult as the name of the result element for the reply.
 */
package br.com.meldaria.nfe.command.nfse.pronim2new;

public class RecepcionarLoteRpsExecutor extends NFeExecutorPronim2New {

    public RecepcionarLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "RecepcionarLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/INFSEGeracao/RecepcionarLoteRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "RecepcionarLoteRpsResult";
    }


}
