/*
 * Shared base for the Recife NFS-e calls, filling in NFSeExecutor hooks: no header XML and no
 * header part, a request element named by getOperationNameRequest under the nfse prefix, and the
 * payload as plain text in inputXML. Replies are read from outputXML as a String. Subclasses
 * supply getOperationName, getOperationNameRequest and the SOAP action.
 */
package br.com.meldaria.nfe.command.nfse.recife;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;

public abstract class NFSeExecutorRecife extends NFSeExecutor
{

    public NFSeExecutorRecife() throws Exception
    {
        super();
    }

    @Override
    protected String getXmlCabecalho()
    {
        return null;
    }

    @Override
    protected String getInputCabMsg()
    {
        return null;
    }

    @Override
    protected String getInputDadosMsg()
    {
        return "inputXML";
    }

    @Override
    protected String getNamespace()
    {
        return "http://nfse.recife.pe.gov.br/";
    }

    /**
     * Subclasses must override this, since buildBodyElement uses the result as the element's local
     * name and the default is an empty string.
     */
    public String getOperationNameRequest()
    {
        return "";
    }

    @Override
    protected String getXmlElementRetName()
    {
        return "outputXML";
    }

    @Override
    public MessageElement buildBodyElement()
    {
        // Recife names the body element after getOperationNameRequest, not getOperationName; for
        // example, CancelarNfseRequest for the cancellation call.
        MessageElement actionElement = new SOAPBodyElement(getNamespace(), getOperationNameRequest());
        actionElement.setPrefix("nfse");
        return actionElement;
    }

    @Override
    protected MessageElement buildDadosElement(String xmlEnvio)
    {
        MessageElement xmlDados = new SOAPBodyElement(getNameSpaceParamIn(), getInputDadosMsg());
        // The XML is set as the element's text value rather than wrapped in CDATA, unlike the
        // Saatri variant.
        xmlDados.setValue(xmlEnvio);
        xmlDados.setPrefix("nfse");
        return xmlDados;
    }

    @Override
    protected Class<?> getResultClass()
    {
        return String.class;
    }

}
