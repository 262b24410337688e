/*
 * Supplies the RecepcionarLoteRps operation name, its INFSEGeracao SOAP action and the
 * RecepcionarLoteRpsResult element name to the inherited Contagem executor.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

public class RecepcionarLoteRpsExecutor extends NFeExecutorContagem 
{

    public RecepcionarLoteRpsExecutor() throws Exception {
        super();
    }
	
	@Override
	public String getOperationName() {
		return "RecepcionarLoteRps";
	}

	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INFSEGeracao/RecepcionarLoteRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "RecepcionarLoteRpsResult";
	}
}
