package br.com.meldaria.nfe.command.nfse.fiorilli;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorFiorilli {

  public RecepcionarLoteRpsExecutor() throws Exception {
    super();
  }

  @Override
  public String getOperationName() {
    return "recepcionarLoteRps";
  }

  @Override
  public String getSoapActionURI() {
    return "http://nfse.abrasf.org.br/RecepcionarLoteRps";
  }

  @Override
  public String getXmlElementRetName() {
    return "EnviarLoteRpsResposta";
  }
}
