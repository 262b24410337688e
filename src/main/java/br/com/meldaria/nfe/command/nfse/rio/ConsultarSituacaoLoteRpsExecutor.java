/*
 * Selects the Rio ConsultarSituacaoLoteRps call. getOperationName returns the request element
 * name, and getSoapActionURI returns the matching Rio action.
 */
package br.com.meldaria.nfe.command.nfse.rio;

public class ConsultarSituacaoLoteRpsExecutor extends NFeExecutorRio
{
    public ConsultarSituacaoLoteRpsExecutor() throws Exception
    {
        super();
    }

    @Override
    public String getOperationName()
    {
        return "ConsultarSituacaoLoteRpsRequest";
    }

    @Override
    public String getSoapActionURI()
    {
        return "http://notacarioca.rio.gov.br/ConsultarSituacaoLoteRps";
    }

}
