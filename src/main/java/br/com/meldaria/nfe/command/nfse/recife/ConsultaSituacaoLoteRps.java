/*
 * Sets up the Recife ConsultarSituacaoLoteRps call. NFSeExecutorRecife uses the Request-suffixed
 * name for the body element, and the plain name and SOAP action identify the operation.
 */
package br.com.meldaria.nfe.command.nfse.recife;

public class ConsultaSituacaoLoteRps extends NFSeExecutorRecife
{
    public ConsultaSituacaoLoteRps() throws Exception
    {
        super();
    }

    @Override
    protected String getOperationName()
    {
        return "ConsultarSituacaoLoteRps";
    }

    @Override
    public String getOperationNameRequest()
    {
        return "ConsultarSituacaoLoteRpsRequest";
    }

    @Override
    protected String getSoapActionURI()
    {
        return "http://nfse.recife.pe.gov.br/ConsultarSituacaoLoteRps";
    }

}
