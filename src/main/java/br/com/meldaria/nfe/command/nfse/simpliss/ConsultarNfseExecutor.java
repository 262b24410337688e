package br.com.meldaria.nfe.command.nfse.simpliss;

/*
 * Consultar Nota Fiscal de Serviço (NFS-e) Consulta Notas Fiscais Eletrônicas
 * de Serviço.
 */
public class ConsultarNfseExecutor extends NFSeExecutorSimpliss {
    
    public ConsultarNfseExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfse";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.sistema.com.br/Sistema.Ws.Nfse/INfseService/ConsultarNfse";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarNfseResult";
    }

}
