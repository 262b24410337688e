/*
 * Names the ConsultarNfsePorRpsV3 operation, the ConsultarNfseRpsEnvio element that wraps the
 * request XML and the ConsultarNfseRpsResposta reply element. It keeps the base class's header.
 */
package br.com.meldaria.nfe.command.nfse.fortalezaGinfes;

public class ConsultaNfsePorRpsExecutor extends NFSeExecutorFortalezaGinfes {

  public ConsultaNfsePorRpsExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "ConsultarNfsePorRpsV3";
  }

  @Override
  public String getXmlElementRetName() {
    return "ConsultarNfseRpsResposta";
  }

  @Override
  public String getInputDadosMsg() {
    return "ConsultarNfseRpsEnvio";
  }
}
