/*
 * Abaco executor for sending an RPS lote; it supplies the RecepcionarLoteRPS.Execute operation and
 * its SOAP action, with everything else inherited.
 */
package br.com.meldaria.nfe.command.nfse.abaco;

public class RecepcionarLoteRpsNFSeExecutor extends NFSeExecutorAbaco {

  public RecepcionarLoteRpsNFSeExecutor() throws Exception {
    super();
  }

  @Override
  protected String getOperationName() {
    return "RecepcionarLoteRPS.Execute";
  }

  @Override
  protected String getSoapActionURI() {
    return "http://www.e-nfs.com.braction/ARECEPCIONARLOTERPS.Execute";
  }

}
