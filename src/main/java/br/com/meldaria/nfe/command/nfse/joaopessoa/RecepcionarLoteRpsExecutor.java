/*
 * Sets the RecepcionarLoteRpsRequest operation and the ABRASF RecepcionarLoteRps SOAP action,
 * keeping the base nfseDadosMsg and outputXML names; its getNameSpaceParamIn returns the same null
 * as the base.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorJoaoPessoa {

    public RecepcionarLoteRpsExecutor() throws Exception {
    }

    @Override
    public String getOperationName() {
        return "RecepcionarLoteRpsRequest";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/RecepcionarLoteRps";
    }

    @Override
    public String getNameSpaceParamIn() {
        return null;
    }
}
