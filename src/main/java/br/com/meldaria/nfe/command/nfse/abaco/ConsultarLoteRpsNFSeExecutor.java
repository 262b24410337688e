/*
 * Abaco executor that queries a submitted RPS lote; it supplies the ConsultarLoteRps.Execute
 * operation and its SOAP action, with everything else inherited.
 */
package br.com.meldaria.nfe.command.nfse.abaco;

public class ConsultarLoteRpsNFSeExecutor extends NFSeExecutorAbaco {

  public ConsultarLoteRpsNFSeExecutor() throws Exception {
    super();
  }

  @Override
  protected String getOperationName() {
    return "ConsultarLoteRps.Execute";
  }

  @Override
  protected String getSoapActionURI() {
    return "http://www.e-nfs.com.braction/ACONSULTARLOTERPS.Execute";
  }

}
