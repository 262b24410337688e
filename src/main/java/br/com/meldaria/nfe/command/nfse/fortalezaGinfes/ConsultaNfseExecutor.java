/*
 * Names the ConsultarNfseV3 operation, the ConsultarNfseEnvio element that wraps the request XML
 * and the ConsultarNfseResposta reply element. It keeps the base class's header.
 */
package br.com.meldaria.nfe.command.nfse.fortalezaGinfes;

public class ConsultaNfseExecutor extends NFSeExecutorFortalezaGinfes {

  public ConsultaNfseExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "ConsultarNfseV3";
  }

  @Override
  public String getXmlElementRetName() {
    return "ConsultarNfseResposta";
  }

  @Override
  public String getInputDadosMsg() {
    return "ConsultarNfseEnvio";
  }
}
