/*
 * Binds the inherited Contagem executor to the CancelarLoteNfse operation. It supplies the
 * operation name, a SOAP action on the INFSEGeracao interface, and CancelarLoteNfseResult as the
 * result element name.
 */
package br.com.meldaria.nfe.command.nfse.contagem;

/**
 * <pre>
 * br.com.meldaria.nfe.command.nfse.contagem.CancelarLoteNfseExecutor
 * </pre>
 *
 *
 */
public class CancelarLoteNfseExecutor extends NFeExecutorContagem
{
	/**
	 * @throws Exception
	 */
	public CancelarLoteNfseExecutor() throws Exception
	{
		super();
	}

	@Override
	public String getOperationName()
	{
		return "CancelarLoteNfse";
	}

	@Override
	public String getSoapActionURI()
	{
		return "http://tempuri.org/INFSEGeracao/CancelarLoteNfse";
	}

	@Override
	public String getXmlElementRetName()
	{
		return "CancelarLoteNfseResult";
	}
}
