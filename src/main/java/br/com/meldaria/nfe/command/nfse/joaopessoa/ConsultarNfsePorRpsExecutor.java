/*
 * Sets the ConsultarNfsePorRpsRequest operation and the ABRASF ConsultarNfsePorRps SOAP action,
 * keeping the base nfseDadosMsg data element and outputXML return element names.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorJoaoPessoa {

    public ConsultarNfsePorRpsExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfsePorRpsRequest";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
    }
}
