/*
 * Configures the Simpliss executor for the ConsultarLoteRps call by giving the operation name, its
 * INfseService SOAP action and the ConsultarLoteRpsResult element name, which replaces the base
 * class's null return-element name.
 */
package br.com.meldaria.nfe.command.nfse.simpliss;

/*
 * Consultar lote de Recibo Provisório de Serviço (RPS).
 */
public class ConsultarLoteRpsExecutor extends NFSeExecutorSimpliss {
    
    public ConsultarLoteRpsExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "ConsultarLoteRps";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.sistema.com.br/Sistema.Ws.Nfse/INfseService/ConsultarLoteRps";
    }

    @Override
    public String getXmlElementRetName() {
        return "ConsultarLoteRpsResult";
    }

}
