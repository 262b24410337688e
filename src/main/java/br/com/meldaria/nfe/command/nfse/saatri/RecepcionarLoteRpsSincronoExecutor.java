/*
 * Selects the Saatri synchronous RecepcionarLoteRpsSincrono call. getOperationName names the body
 * element, and getSoapActionURI gives the matching action under the shared Infse path.
 */
package br.com.meldaria.nfe.command.nfse.saatri;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorSaatri
{
    public RecepcionarLoteRpsSincronoExecutor() throws Exception
    {
        super();
    }

    @Override
    public String getOperationName()
    {
        return "RecepcionarLoteRpsSincronoRequest";
    }

    @Override
    public String getSoapActionURI()
    {
        return "http://nfse.abrasf.org.br/Infse/RecepcionarLoteRpsSincrono";
    }

}
