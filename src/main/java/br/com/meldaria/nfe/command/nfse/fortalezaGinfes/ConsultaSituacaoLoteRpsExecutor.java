/*
 * Names the ConsultarSituacaoLoteRpsV3 operation, the ConsultarSituacaoLoteRpsEnvio element that
 * wraps the request XML and the ConsultarSituacaoLoteRpsResposta reply element. It keeps the base
 * class's header.
 */
package br.com.meldaria.nfe.command.nfse.fortalezaGinfes;

public class ConsultaSituacaoLoteRpsExecutor extends NFSeExecutorFortalezaGinfes {

  public ConsultaSituacaoLoteRpsExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "ConsultarSituacaoLoteRpsV3";
  }

  @Override
  public String getXmlElementRetName() {
    return "ConsultarSituacaoLoteRpsResposta";
  }

  @Override
  public String getInputDadosMsg() {
    return "ConsultarSituacaoLoteRpsEnvio";
  }
}
