/*
 * Supplies the consultarLoteRps operation, its ABRASF ConsultarLoteRps SOAP action and the
 * ConsultarLoteRpsResposta response element name for the Fiorilli executor's SOAP call.
 */
package br.com.meldaria.nfe.command.nfse.fiorilli;

public class ConsultarLoteRpsExecutor extends NFSeExecutorFiorilli {

  public ConsultarLoteRpsExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "consultarLoteRps";
  }

  @Override
  public String getSoapActionURI() {
    return "http://nfse.abrasf.org.br/ConsultarLoteRps";
  }

  @Override
  public String getXmlElementRetName() {
    return "ConsultarLoteRpsResposta";
  }
}
