/*
 * Sends the VerificarExistenciaNota operation through the shared Araxa setup with its tempuri.org
 * SOAP action, and reads the answer from VerificarExistenciaNotaResult.
 */
package br.com.meldaria.nfe.command.nfse.araxa;

public class ConsultarNFSeExecutor extends NFSeExecutorAraxa {

	public ConsultarNFSeExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "VerificarExistenciaNota";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://tempuri.org/VerificarExistenciaNota";
	}

	@Override
	protected String getXmlElementRetName() {
		return "VerificarExistenciaNotaResult";
	}

}
