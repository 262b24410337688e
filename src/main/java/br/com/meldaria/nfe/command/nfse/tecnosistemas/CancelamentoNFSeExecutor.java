/*
 * Binds the shared SOAP executor to the mCancelamentoNFSe operation by giving its operation name,
 * SOAP action URI and the result element to read back.
 */
package br.com.meldaria.nfe.command.nfse.tecnosistemas;

public class CancelamentoNFSeExecutor extends NFSeExecutorTecnoSistemas {

	public CancelamentoNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "mCancelamentoNFSe";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/mCancelamentoNFSe";
	}
	
	@Override
	protected String getXmlElementRetName() {
		return "mCancelamentoNFSeResult";
	}
}
