/*
 * Selects the Rio ConsultarLoteRps call. getOperationName returns the request element name, and
 * getSoapActionURI returns the matching Rio action.
 */
package br.com.meldaria.nfe.command.nfse.rio;

public class ConsultarLoteRpsExecutor extends NFeExecutorRio
{
    public ConsultarLoteRpsExecutor() throws Exception
    {
        super();
    }

    @Override
    public String getOperationName()
    {
        return "ConsultarLoteRpsRequest";
    }

    @Override
    public String getSoapActionURI()
    {
        return "http://notacarioca.rio.gov.br/ConsultarLoteRps";
    }

}
