/*
 * Sets up the Recife ConsultarLoteRps call. The base class uses ConsultarLoteRpsRequest as the
 * body element, while ConsultarLoteRps and its SOAP action identify the operation.
 */
package br.com.meldaria.nfe.command.nfse.recife;

public class ConsultarLoteRpsNFSeExecutor extends NFSeExecutorRecife
{
    public ConsultarLoteRpsNFSeExecutor() throws Exception
    {
        super();
    }

    @Override
    protected String getOperationName()
    {
        return "ConsultarLoteRps";
    }

    @Override
    public String getOperationNameRequest()
    {
        return "ConsultarLoteRpsRequest";
    }

    @Override
    protected String getSoapActionURI()
    {
        return "http://nfse.recife.pe.gov.br/ConsultarLoteRps";
    }

}
