/*
 * Targets RecepcionarLoteRpsSincrono with its ABRASF SOAP action. It replaces the base
 * nfseDadosMsg and outputXML names with RecepcionarLoteRpsSincronoRequest for the data element and
 * RecepcionarLoteRpsSincronoResponse for the return element.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorJoaoPessoa {

    public RecepcionarLoteRpsSincronoExecutor() throws Exception {
    }

    @Override
    public String getInputDadosMsg() {
        return "RecepcionarLoteRpsSincronoRequest";
    }

    @Override
    public String getOperationName() {
        return "RecepcionarLoteRpsSincrono";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/RecepcionarLoteRpsSincrono";
    }

    @Override
    public String getXmlElementRetName() {
        return "RecepcionarLoteRpsSincronoResponse";
    }
}
