/*
 * Selects the Saatri ConsultarLoteRps call. getOperationName names the body element, and
 * getSoapActionURI gives the matching action under the shared Infse path.
 */
package br.com.meldaria.nfe.command.nfse.saatri;

public class ConsultarLoteRpsExecutor extends NFSeExecutorSaatri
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
        return "http://nfse.abrasf.org.br/Infse/ConsultarLoteRps";
    }

}
