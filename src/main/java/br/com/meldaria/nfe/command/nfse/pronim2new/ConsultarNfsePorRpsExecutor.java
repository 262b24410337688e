/*
 * Sets the Pronim2New executor to the ConsultarNfsePorRps operation, with its SOAPAction under
 * INFSEConsultas and ConsultarNfsePorRpsResult as the name of the result element for the reply.
 */
package br.com.meldaria.nfe.command.nfse.pronim2new;

public class ConsultarNfsePorRpsExecutor extends NFeExecutorPronim2New {

    public ConsultarNfsePorRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfsePorRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://tempuri.org/INFSEConsultas/ConsultarNfsePorRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarNfsePorRpsResult";
    }
}
