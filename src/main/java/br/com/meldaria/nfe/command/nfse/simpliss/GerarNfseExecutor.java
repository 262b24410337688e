package br.com.meldaria.nfe.command.nfse.simpliss;

/*
 * Gera a Nota Fiscal de Serviço (NFS-e) a partir de um Recibo Provisório de Serviço (RPS).
 */
public class GerarNfseExecutor extends NFSeExecutorSimpliss {
    
    public GerarNfseExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "GerarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.sistema.com.br/Sistema.Ws.Nfse/INfseService/GerarNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "GerarNfseResult";
    }

}
