/*
 * Abaco executor for NFS-e cancellation; it supplies the CancelarNfse.Execute operation and its
 * SOAP action, and NFSeExecutorAbaco provides the rest.
 */
package br.com.meldaria.nfe.command.nfse.abaco;

public class CancelamentoNFSeExecutor extends NFSeExecutorAbaco {

  public CancelamentoNFSeExecutor() throws Exception {
    super();
  }

  @Override
  protected String getOperationName() {
    return "CancelarNfse.Execute";
  }

  @Override
  protected String getSoapActionURI() {
    return "http://www.e-nfs.com.braction/ACANCELARNFSE.Execute";
  }

}
