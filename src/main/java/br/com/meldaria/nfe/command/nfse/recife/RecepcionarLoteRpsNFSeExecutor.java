package br.com.meldaria.nfe.command.nfse.recife;

public class RecepcionarLoteRpsNFSeExecutor extends NFSeExecutorRecife
{
    public RecepcionarLoteRpsNFSeExecutor() throws Exception
    {
        super();
    }

    @Override
    protected String getOperationName()
    {
        return "RecepcionarLoteRps";
    }

    @Override
    public String getOperationNameRequest()
    {
        return "RecepcionarLoteRpsRequest";
    }

    @Override
    protected String getSoapActionURI()
    {
        return "http://nfse.recife.pe.gov.br/RecepcionarLoteRps";
    }

}
