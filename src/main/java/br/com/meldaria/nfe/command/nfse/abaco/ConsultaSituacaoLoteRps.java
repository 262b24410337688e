/*
 * Abaco executor that queries a lote's situation; it supplies the ConsultarSituacaoLoteRps.Execute
 * operation and its SOAP action, with everything else inherited.
 */
package br.com.meldaria.nfe.command.nfse.abaco;

public class ConsultaSituacaoLoteRps extends NFSeExecutorAbaco {

  public ConsultaSituacaoLoteRps() throws Exception {
    super();
  }

  @Override
  protected String getOperationName() {
    return "ConsultarSituacaoLoteRps.Execute";
  }

  @Override
  protected String getSoapActionURI() {
    return "http://www.e-nfs.com.braction/ACONSULTARSITUACAOLOTERPS.Execute";
  }

}
