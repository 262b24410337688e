/*
 * Binds the ISSWeb executor to consultarLoteRps: the request XML goes into a ConsultarLoteRpsEnvio
 * data element, the SOAP action URI is null, and ConsultarLoteRpsRetorno is the return element
 * name.
 */
package br.com.meldaria.nfe.command.nfse.issweb;

public class ConsultarLoteRpsExecutor extends NFSeExecutorISSWeb {

    public ConsultarLoteRpsExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "consultarLoteRps";
    }

    @Override
    public String getInputDadosMsg() {
        return "ConsultarLoteRpsEnvio";
    }

    @Override
    public String getSoapActionURI() {
        return null;
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarLoteRpsRetorno";
    }
}
