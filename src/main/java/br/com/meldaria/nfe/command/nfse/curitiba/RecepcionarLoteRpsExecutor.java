/*
 * Fixes the names for submitting a batch of RPS; the base class parses the batch XML and places it
 * directly in the SOAP body.
 */
package br.com.meldaria.nfe.command.nfse.curitiba;

public class RecepcionarLoteRpsExecutor extends NFeExecutorCuritiba {

    public RecepcionarLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getInputDadosMsg() {
        return "";
    }

    @Override
    public String getOperationName() {
        return "RecepcionarLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.e-governeapps2.com.br/RecepcionarLoteRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "RecepcionarLoteRpsResult";
    }

}
