/*
 * Selects the Saatri ConsultarNfsePorRps call. getOperationName names the body element, and
 * getSoapActionURI gives the matching action under the Infse path.
 */
package br.com.meldaria.nfe.command.nfse.saatri;

public class ConsultarNfsePorRpsExecutor extends NFSeExecutorSaatri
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
        return "http://nfse.abrasf.org.br/Infse/ConsultarNfsePorRps";
    }

}
