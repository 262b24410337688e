package br.com.meldaria.nfe.command.nfse.abaco;

/**
 * Sends ConsultarNfsePorRps, the query of an NFS-e by its RPS.
 */
public class ConsultarNFSePorRpsExecutor extends NFSeExecutorAbaco {

  public ConsultarNFSePorRpsExecutor() throws Exception {
    super();
  }

  @Override
  protected String getOperationName() {
    return "ConsultarNfsePorRps.Execute";
  }

  @Override
  protected String getSoapActionURI() {
    return "http://www.e-nfs.com.braction/ACONSULTARNFSEPORRPS.Execute";
  }

}
