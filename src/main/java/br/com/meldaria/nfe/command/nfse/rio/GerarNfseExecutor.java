/*
 * Selects the Rio GerarNfse call. getOperationName returns the request element name, and
 * getSoapActionURI returns the matching Rio action.
 */
package br.com.meldaria.nfe.command.nfse.rio;

public class GerarNfseExecutor extends NFeExecutorRio
{
    public GerarNfseExecutor() throws Exception
    {
        super();
    }

    @Override
    public String getOperationName()
    {
        return "GerarNfseRequest";
    }

    @Override
    public String getSoapActionURI()
    {
        return "http://notacarioca.rio.gov.br/GerarNfse";
    }

}
