/*
 * Sends the RecepcionarNFSe operation through the shared Araxa setup with its tempuri.org SOAP
 * action, and reads the answer from RecepcionarNFSeResult.
 */
package br.com.meldaria.nfe.command.nfse.araxa;

public class RecepcionarNFSeExecutor extends NFSeExecutorAraxa {

	public RecepcionarNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarNFSe";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/RecepcionarNFSe";
	}

	@Override
	protected String getXmlElementRetName() {
		return "RecepcionarNFSeResult";
	}

}
