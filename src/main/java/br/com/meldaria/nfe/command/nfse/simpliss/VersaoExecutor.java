/*
 * Points the Simpliss executor at the Versao operation by giving its operation name, its
 * INfseService SOAP action URI and the VersaoResult element expected in the response.
 */
package br.com.meldaria.nfe.command.nfse.simpliss;

/*
 * Versão Retorna a versão atual do sistema.
 */
public class VersaoExecutor extends NFSeExecutorSimpliss {
    
    public VersaoExecutor() throws Exception {
        super();
    }

    @Override
    public String getOperationName() {
        return "Versao";
    }

    @Override
    public String getSoapActionURI() {
        return "http://www.sistema.com.br/Sistema.Ws.Nfse/INfseService/Versao";
    }

    @Override
    public String getXmlElementRetName() {
        return "VersaoResult";
    }

}
