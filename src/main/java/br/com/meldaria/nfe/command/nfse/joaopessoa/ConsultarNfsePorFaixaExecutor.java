/*
 * Targets ConsultarNfsePorFaixa with its ABRASF SOAP action. Unlike executors that keep the base
 * nfseDadosMsg and outputXML names, it uses ConsultarNfsePorFaixaRequest for the data element and
 * ConsultarNfsePorFaixaResponse for the return element.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorJoaoPessoa {

    public ConsultarNfsePorFaixaExecutor() throws Exception {
    }

    @Override
    public String getInputDadosMsg() {
        return "ConsultarNfsePorFaixaRequest";
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfsePorFaixa";
    }

    @Override
    public String getSoapActionURI() {
        return "http://nfse.abrasf.org.br/ConsultarNfsePorFaixa";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarNfsePorFaixaResponse";
    }
}
