/*
 * Selects the Rio CancelarNfse call. getOperationName returns the request element name, and
 * getSoapActionURI returns the matching action in the Rio namespace.
 */
package br.com.meldaria.nfe.command.nfse.rio;

public class CancelarNfseExecutor extends NFeExecutorRio
{
    public CancelarNfseExecutor() throws Exception
    {
        super();
    }

    @Override
    public String getOperationName()
    {
        return "CancelarNfseRequest";
    }

    @Override
    public String getSoapActionURI()
    {
        return "http://notacarioca.rio.gov.br/CancelarNfse";
    }

}
