/*
 * Binds the São Luís executor to the remote operation testeEnviar and reports testeEnviarReturn as
 * the response element name, with every other call setting inherited from NFSeExecutorSaoLuis.
 */
package br.com.meldaria.nfe.command.nfse.saoluis;

public class RecepcionarLoteRpsNFSeExecutorTesteEnviarDSF extends NFSeExecutorSaoLuis {

	public RecepcionarLoteRpsNFSeExecutorTesteEnviarDSF() throws Exception {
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
