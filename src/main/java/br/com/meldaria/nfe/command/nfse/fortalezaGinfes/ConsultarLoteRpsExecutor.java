/*
 * Names the ConsultarLoteRpsV3 operation, the ConsultarLoteRpsEnvio element that wraps the request
 * XML and the ConsultarLoteRpsResposta reply element. It keeps the base class's header.
 */
package br.com.meldaria.nfe.command.nfse.fortalezaGinfes;

public class ConsultarLoteRpsExecutor extends NFSeExecutorFortalezaGinfes {

  public ConsultarLoteRpsExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "ConsultarLoteRpsV3";
  }

  @Override
  public String getXmlElementRetName() {
    return "ConsultarLoteRpsResposta";
  }

  @Override
  public String getInputDadosMsg() {
    return "ConsultarLoteRpsEnvio";
  }
}
