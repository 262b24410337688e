/*
 * Configures the inherited Contagem executor for ConsultarNfsePorRps, with a SOAP action on the
 * INFSEConsultas interface and ConsultarNfsePorRpsResult as the result element name; every other
 * setting is inherited.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

/**
 * <pre>
 * br.com.meldaria.nfe.command.nfse.contagem.ConsultarNfsePorRpsExecutor
 * </pre>
 *
 *
 */
public class ConsultarNfsePorRpsExecutor extends NFeExecutorContagem 
{

    /**
     * @throws Exception
     */
    public ConsultarNfsePorRpsExecutor() throws Exception 
    {
        super();
    }
	
	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRps";
	}
	
	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INFSEConsultas/ConsultarNfsePorRps";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "ConsultarNfsePorRpsResult";
	}
}
