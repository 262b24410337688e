/*
 * Configures the Contagem executor for ValidarXml on the INFSEGeracao interface. It overrides the
 * base class's data parameter name, xmlEnvio, so the payload is sent under the name xml.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

public class ValidarXmlExecutor extends NFeExecutorContagem 
{

    public ValidarXmlExecutor() throws Exception 
    {
        super();
    }

    @Override
    public String getInputDadosMsg() 
    {
        return "xml";
    }

	@Override
	public String getOperationName() 
	{
		return "ValidarXml";
	}

	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INFSEGeracao/ValidarXml";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "ValidarXmlResult";
	}
}
