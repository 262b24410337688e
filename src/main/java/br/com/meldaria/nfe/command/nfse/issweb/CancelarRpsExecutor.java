/*
 * Binds the ISSWeb executor to cancelarRps: the request XML goes into a CancelarRpsEnvio data
 * element, the SOAP action URI is null, and CancelarRpsRetorno is the return element name.
 */
package br.com.meldaria.nfe.command.nfse.issweb;

public class CancelarRpsExecutor extends NFSeExecutorISSWeb {

    public CancelarRpsExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "cancelarRps";
    }

    @Override
    public String getInputDadosMsg() {
        return "CancelarRpsEnvio";
    }

    @Override
    public String getSoapActionURI() {
        return null;
    }

    @Override
    public String getXmlElementRetName() {
        return "CancelarRpsRetorno";
    }
}
