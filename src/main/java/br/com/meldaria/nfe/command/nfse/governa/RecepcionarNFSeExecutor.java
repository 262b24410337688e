/*
 * Binds the shared executor to the batch NFS-e submission operation. It names the operation
 * element, its SOAP action and the result element read back.
 */
package br.com.meldaria.nfe.command.nfse.governa;

public class RecepcionarNFSeExecutor extends NFSeExecutorGoverna {

	public RecepcionarNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteNFSe";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/RecepcionarLoteNFSe";
	}

	@Override
	protected String getXmlElementRetName() {
		return "RecepcionarLoteNFSeResult";
	}
}
