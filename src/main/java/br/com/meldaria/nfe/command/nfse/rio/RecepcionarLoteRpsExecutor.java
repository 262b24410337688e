/*
 * Selects the Rio RecepcionarLoteRps call. getOperationName returns the request element name, and
 * getSoapActionURI returns the matching Rio action.
 */
package br.com.meldaria.nfe.command.nfse.rio;

public class RecepcionarLoteRpsExecutor extends NFeExecutorRio
{
    public RecepcionarLoteRpsExecutor() throws Exception
    {
        super();
    }

    @Override
    public String getOperationName()
    {
        return "RecepcionarLoteRpsRequest";
    }

    @Override
    public String getSoapActionURI()
    {
        return "http://notacarioca.rio.gov.br/RecepcionarLoteRps";
    }

}
