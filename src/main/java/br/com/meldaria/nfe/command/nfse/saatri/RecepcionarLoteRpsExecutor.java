/*
 * Selects the Saatri RecepcionarLoteRps call. getOperationName names the body element, and
 * getSoapActionURI gives the matching action under the shared Infse path.
 */
package br.com.meldaria.nfe.command.nfse.saatri;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorSaatri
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
        return "http://nfse.abrasf.org.br/Infse/RecepcionarLoteRps";
    }

}
