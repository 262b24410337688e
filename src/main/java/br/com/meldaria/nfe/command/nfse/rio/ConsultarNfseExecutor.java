/*
 * Selects the Rio ConsultarNfse call. getOperationName returns the request element name, and
 * getSoapActionURI returns the matching Rio action.
 */
package br.com.meldaria.nfe.command.nfse.rio;

public class ConsultarNfseExecutor extends NFeExecutorRio
{
    public ConsultarNfseExecutor() throws Exception
    {
        super();
    }

    @Override
    public String getOperationName()
    {
        return "ConsultarNfseRequest";
    }

    @Override
    public String getSoapActionURI()
    {
        return "http://notacarioca.rio.gov.br/ConsultarNfse";
    }

}
