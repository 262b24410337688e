/*
 * Selects the Saatri GerarNfse call. getOperationName names the body element, and getSoapActionURI
 * gives the matching action under the shared Infse path.
 */
package br.com.meldaria.nfe.command.nfse.saatri;

public class GerarNfseExecutor extends NFSeExecutorSaatri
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
        return "http://nfse.abrasf.org.br/Infse/GerarNfse";
    }

}
