/*
 * Supplies the CancelarLoteRps operation name, its INFSEGeracao SOAP action and the
 * CancelarLoteRpsResult element name to the inherited Contagem executor.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

public class CancelarLoteRpsExecutor extends NFeExecutorContagem 
{

    public CancelarLoteRpsExecutor() throws Exception {
        super();
    }
	
	@Override
	public String getOperationName() {
		return "CancelarLoteRps";
	}

	@Override
	public String getSoapActionURI() {
		return "http://tempuri.org/INFSEGeracao/CancelarLoteRps";
	}

	@Override
	public String getXmlElementRetName() {
		return "CancelarLoteRpsResult";
	}
}
