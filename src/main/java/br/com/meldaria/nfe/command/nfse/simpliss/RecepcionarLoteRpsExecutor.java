package br.com.meldaria.nfe.command.nfse.simpliss;

/*
 * Recepcionar lote de Recibo Provisório de Serviço (RPS) Envia lote de RPS.
 */
public class RecepcionarLoteRpsExecutor extends NFSeExecutorSimpliss {
    
    public RecepcionarLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "RecepcionarLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.sistema.com.br/Sistema.Ws.Nfse/INfseService/RecepcionarLoteRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "RecepcionarLoteRpsResult";
    }

}
