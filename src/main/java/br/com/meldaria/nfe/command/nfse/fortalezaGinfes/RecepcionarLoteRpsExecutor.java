/*
 * Names the RecepcionarLoteRpsV3 operation, the EnviarLoteRpsEnvio element that wraps the request
 * XML and the EnviarLoteRpsResposta reply element. It keeps the base class's header.
 */
package br.com.meldaria.nfe.command.nfse.fortalezaGinfes;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorFortalezaGinfes {

  public RecepcionarLoteRpsExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "RecepcionarLoteRpsV3";
  }

  @Override
  public String getXmlElementRetName() {
    return "EnviarLoteRpsResposta";
  }

  @Override
  public String getInputDadosMsg() {
    return "EnviarLoteRpsEnvio";
  }
}
