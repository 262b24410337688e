/*
 * Supplies the testeEnviar operation and the testeEnviarReturn result element name to the SOAP
 * call inherited from NFSeExecutorUdi.
 */
package br.com.meldaria.nfe.command.nfse.udi;

public class RecepcionarLoteRpsNFSeExecutorTesteEnviarDSF extends NFSeExecutorUdi {

	public RecepcionarLoteRpsNFSeExecutorTesteEnviarDSF() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "testeEnviar";
	}

	@Override
	protected String getXmlElementRetName() {
		return "testeEnviarReturn";
	}
}
