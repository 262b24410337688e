/*
 * Selects the Saatri CancelarNfse call. getOperationName names the body element, and
 * getSoapActionURI gives the matching action under the shared Infse path.
 */
package br.com.meldaria.nfe.command.nfse.saatri;

public class CancelarNfseExecutor extends NFSeExecutorSaatri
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
        return "http://nfse.abrasf.org.br/Infse/CancelarNfse";
    }

}
