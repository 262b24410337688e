/*
 * Supplies the consultarNfsePorFaixa operation and its ABRASF SOAP action for the Fiorilli
 * executor. Its reply element is ConsultarNfseFaixaResposta, which does not mirror the operation
 * name.
 */
package br.com.meldaria.nfe.command.nfse.fiorilli;

public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorFiorilli {

  public ConsultarNfsePorFaixaExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "consultarNfsePorFaixa";
  }

  @Override
  public String getSoapActionURI() {
    return "http://nfse.abrasf.org.br/ConsultarNfsePorFaixa";
  }

  @Override
  public String getXmlElementRetName() {
    return "ConsultarNfseFaixaResposta";
  }
}
