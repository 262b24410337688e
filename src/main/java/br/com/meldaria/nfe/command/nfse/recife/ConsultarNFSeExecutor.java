/*
 * Sets up the Recife ConsultarNfse call. The base class uses ConsultarNfseRequest as the body
 * element, and ConsultarNfse and its SOAP action identify the operation.
 */
package br.com.meldaria.nfe.command.nfse.recife;

public class ConsultarNFSeExecutor extends NFSeExecutorRecife
{
    public ConsultarNFSeExecutor() throws Exception
    {
        super();
    }

    @Override
    protected String getOperationName()
    {
        return "ConsultarNfse";
    }

    @Override
    public String getOperationNameRequest()
    {
        return "ConsultarNfseRequest";
    }

    @Override
    protected String getSoapActionURI()
    {
        return "http://nfse.recife.pe.gov.br/ConsultarNfse";
    }

}
