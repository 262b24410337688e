/*
 * Selects the Rio ConsultarNfsePorRps call. getOperationName returns the request element name, and
 * getSoapActionURI returns the matching Rio action.
 */
package br.com.meldaria.nfe.command.nfse.rio;

public class ConsultarNfsePorRpsExecutor extends NFeExecutorRio
{
    public ConsultarNfsePorRpsExecutor() throws Exception
    {
        super();
    }

    @Override
    public String getOperationName()
    {
        return "ConsultarNfsePorRpsRequest";
    }

    @Override
    public String getSoapActionURI()
    {
        return "http://notacarioca.rio.gov.br/ConsultarNfsePorRps";
    }

}
