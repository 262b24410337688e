/*
 * Sets the ConsultarLoteRpsRequest operation and the ABRASF ConsultarLoteRps SOAP action, keeping
 * the base nfseDadosMsg data element and outputXML return element names.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

public class ConsultarLoteRpsExecutor extends NFSeExecutorJoaoPessoa {

    public ConsultarLoteRpsExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "ConsultarLoteRpsRequest";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarLoteRps";
    }
}
