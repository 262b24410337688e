package br.com.meldaria.nfe.command.nfse.smarapd;

/**
 * Command para o ws de NFSe Smarapd - metodo consultarAtividades
 */
public class ConsultarAtividadesExecutor extends NFSeExecutorSmarapd {

    public ConsultarAtividadesExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "consultarAtividades";
    }

    @Override
    public String getXmlElementRetName() {
        return "consultarAtividadesResponse";
    }

}
