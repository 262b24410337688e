/*
 * Configures the inherited Contagem executor for ConsultarLoteRps. Unlike the cancel and receive
 * executors, its SOAP action is on the INFSEConsultas interface; the result element name is
 * ConsultarLoteRpsResult.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

/**
 * <pre>
 * br.com.meldaria.nfe.command.nfse.contagem.ConsultarLoteRpsExecutor
 * </pre>
 *
 *
 */
public class ConsultarLoteRpsExecutor extends NFeExecutorContagem 
{

    /**
     * @throws Exception
     */
    public ConsultarLoteRpsExecutor() throws Exception 
    {
        super();
    }

	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}

	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INFSEConsultas/ConsultarLoteRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "ConsultarLoteRpsResult";
	}
}
