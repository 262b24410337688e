package br.com.meldaria.nfe.command.nfse.smarapd;

/**
 * Command para o ws de NFSe Smarapd - metodo urlNfd
 */
public class UrlNfdExecutor extends NFSeExecutorSmarapd {

    public UrlNfdExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "urlNfd";
    }

}
