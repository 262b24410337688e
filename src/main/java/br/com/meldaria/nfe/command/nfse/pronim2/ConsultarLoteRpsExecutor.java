/*
 * Sets the PRONIM2 executor to the ConsultarLoteRps operation, with its SOAPAction under
 * INFSEConsultas and ConsultarLoteRpsResult as the name of the result element.
 */
package br.com.meldaria.nfe.command.nfse.pronim2;

public class ConsultarLoteRpsExecutor extends NFeExecutorPRONIM2 {

    public ConsultarLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "ConsultarLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/INFSEConsultas/ConsultarLoteRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarLoteRpsResult";
    }
}
