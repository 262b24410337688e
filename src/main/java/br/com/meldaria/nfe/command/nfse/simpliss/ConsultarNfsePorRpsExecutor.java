package br.com.meldaria.nfe.command.nfse.simpliss;

/*
 * Consultar NFS-e por Recibo Provisório de Serviço (RPS) Consulta a NFS-e pelos
 * dados do RPS que originou a NFS-e.
 */
public class ConsultarNfsePorRpsExecutor extends NFSeExecutorSimpliss {
    
    public ConsultarNfsePorRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "ConsultarNfsePorRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.sistema.com.br/Sistema.Ws.Nfse/INfseService/ConsultarNfsePorRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarNfsePorRpsResult";
    }

}
