/*
 * Supplies the cancelarNfse operation, its ABRASF CancelarNfse SOAP action and the
 * CancelarNfseResposta response element name for the Fiorilli executor's SOAP call.
 */
package br.com.meldaria.nfe.command.nfse.fiorilli;

public class CancelarNfseExecutor extends NFSeExecutorFiorilli {

  public CancelarNfseExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "cancelarNfse";
  }

  @Override
  public String getSoapActionURI() {
    return "http://nfse.abrasf.org.br/CancelarNfse";
  }

  @Override
  public String getXmlElementRetName() {
    return "CancelarNfseResposta";
  }
}
