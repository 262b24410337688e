/*
 * Sets up the Recife ConsultarNfsePorRps call. The base class uses the Request-suffixed name for
 * the body element, and the plain name and SOAP action identify the operation.
 */
package br.com.meldaria.nfe.command.nfse.recife;

public class ConsultarNFSePorRpsExecutor extends NFSeExecutorRecife
{
    public ConsultarNFSePorRpsExecutor() throws Exception
    {
        super();
    }

    @Override
    protected String getOperationName()
    {
        return "ConsultarNfsePorRps";
    }

    @Override
    public String getOperationNameRequest()
    {
        return "ConsultarNfsePorRpsRequest";
    }

    @Override
    protected String getSoapActionURI()
    {
        return "http://nfse.recife.pe.gov.br/ConsultarNfsePorRps";
    }

}
