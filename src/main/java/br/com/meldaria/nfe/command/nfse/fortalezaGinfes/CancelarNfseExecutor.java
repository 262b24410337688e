/*
 * Names the CancelarNfse operation with the CancelarNfseEnvio data element and the
 * CancelarNfseResposta reply element. Unlike the other Fortaleza operations, it returns null for
 * both the header message name and the header XML.
 */
package br.com.meldaria.nfe.command.nfse.fortalezaGinfes;

public class CancelarNfseExecutor extends NFSeExecutorFortalezaGinfes {

  public CancelarNfseExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "CancelarNfse";
  }

  @Override
  public String getXmlElementRetName() {
    return "CancelarNfseResposta";
  }

  @Override
  public String getInputDadosMsg() {
    return "CancelarNfseEnvio";
  }

  @Override
  protected String getInputCabMsg() {
    return null;
  }

  @Override
  public String getXmlCabecalho() {
    return null;
  }
}
