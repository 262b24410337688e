/*
 * Sets up the Recife cancellation call. The body element is named CancelarNfseRequest, while
 * CancelarNfse and its SOAP action under the Recife namespace identify the operation.
 */
package br.com.meldaria.nfe.command.nfse.recife;

public class CancelamentoNFSeExecutor extends NFSeExecutorRecife
{
    public CancelamentoNFSeExecutor() throws Exception
    {
        super();
    }

    @Override
    protected String getOperationName()
    {
        return "CancelarNfse";
    }

    @Override
    public String getOperationNameRequest()
    {
        return "CancelarNfseRequest";
    }

    @Override
    protected String getSoapActionURI()
    {
        return "http://nfse.recife.pe.gov.br/CancelarNfse";
    }

}
