/*
 * Supplies the gerarNfse operation, its ABRASF GerarNfse SOAP action and the GerarNfseResposta
 * response element name for the Fiorilli executor's SOAP call.
 */
package br.com.meldaria.nfe.command.nfse.fiorilli;

public class GerarNfseExecutor extends NFSeExecutorFiorilli {

  public GerarNfseExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "gerarNfse";
  }

  @Override
  public String getSoapActionURI() {
    return "http://nfse.abrasf.org.br/GerarNfse";
  }

  @Override
  public String getXmlElementRetName() {
    return "GerarNfseResposta";
  }

}
