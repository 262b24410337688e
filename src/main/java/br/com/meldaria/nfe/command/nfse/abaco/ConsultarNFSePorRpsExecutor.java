package br.com.meldaria.nfe.command.nfse.abaco;

/**
 * Sends ConsultarLoteRps, the same operation and action as ConsultarLoteRpsNFSeExecutor.
 */
public class ConsultarNFSePorRpsExecutor extends NFSeExecutorAbaco {

  public ConsultarNFSePorRpsExecutor() throws Exception {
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
