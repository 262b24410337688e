/*
 * Abaco executor for NFS-e queries; it supplies the ConsultarNfse.Execute operation and its SOAP
 * action, and NFSeExecutorAbaco provides the rest.
 */
package br.com.meldaria.nfe.command.nfse.abaco;

public class ConsultarNFSeExecutor extends NFSeExecutorAbaco {

  public ConsultarNFSeExecutor() throws Exception {
    super();
  }

  @Override
  protected String getOperationName() {
    return "ConsultarNfse.Execute";
  }

  @Override
  protected String getSoapActionURI() {
    return "http://www.e-nfs.com.braction/ACONSULTARNFSE.Execute";
  }

}
