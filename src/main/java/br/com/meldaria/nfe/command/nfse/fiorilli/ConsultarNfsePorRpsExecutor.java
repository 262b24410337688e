/*
 * Supplies the consultarNfsePorRps operation and its ABRASF SOAP action for the Fiorilli executor.
 * Its reply element is ConsultarNfseRpsResposta, which does not mirror the operation name.
 */
package br.com.meldaria.nfe.command.nfse.fiorilli;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorFiorilli {

  public ConsultarNfsePorRpsExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "consultarNfsePorRps";
  }

  @Override
  public String getSoapActionURI() {
    return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
  }

  @Override
  public String getXmlElementRetName() {
    return "ConsultarNfseRpsResposta";
  }
}
