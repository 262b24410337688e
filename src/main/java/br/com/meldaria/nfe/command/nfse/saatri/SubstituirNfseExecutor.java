/*
 * Selects the Saatri SubstituirNfse call. getOperationName names the body element, and
 * getSoapActionURI gives the matching action under the shared Infse path.
 */
package br.com.meldaria.nfe.command.nfse.saatri;

public class SubstituirNfseExecutor extends NFSeExecutorSaatri
{
    public SubstituirNfseExecutor() throws Exception
    {
        super();
    }

    @Override
    public String getOperationName()
    {
        return "SubstituirNfseRequest";
    }

    @Override
    public String getSoapActionURI()
    {
        return "http://nfse.abrasf.org.br/Infse/SubstituirNfse";
    }

}
