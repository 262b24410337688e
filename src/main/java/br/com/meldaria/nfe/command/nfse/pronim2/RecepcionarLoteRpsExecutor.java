/*
 * Sets the PRONIM2 executor to the RecepcionarLoteRps operation, with its SOAPAction under
 * INFSEGeracao and RecepcionarLoteRpsResult as the name of the result element.
 */
package br.com.meldaria.nfe.command.nfse.pronim2;

public class RecepcionarLoteRpsExecutor extends NFeExecutorPRONIM2 {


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
