/*
 * Shared base for the JoaoPessoa executors on the ABRASF namespace, which mostly set only the
 * operation and SOAP action. It supplies a fixed cabecalho declaring version 2.02, passed under
 * nfseCabecMsg. Data goes under nfseDadosMsg and the String result is read from outputXML unless a
 * subclass overrides these names.
 */
package br.com.meldaria.nfe.command.nfse.joaopessoa;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorJoaoPessoa extends NFSeExecutor {

    public NFSeExecutorJoaoPessoa() throws Exception {
    }

    @Override
    public String getXmlCabecalho() {
        return "<cabecalho versao=\"2.02\"><versaoDados>2.02</versaoDados></cabecalho>";
    }

    @Override
    public String getInputCabMsg() {
        return "nfseCabecMsg";
    }

    @Override
    public String getInputDadosMsg() {
        return "nfseDadosMsg";
    }

    @Override
    public String getNameSpaceParamIn() {
        return null;
    }

    @Override
    public String getNamespace() {
        return "http://nfse.abrasf.org.br";
    }

    @Override
    public String getXmlElementRetName() {
        return "outputXML";
    }

    @Override
    protected Class getResultClass() {
        return String.class;
    }
}
