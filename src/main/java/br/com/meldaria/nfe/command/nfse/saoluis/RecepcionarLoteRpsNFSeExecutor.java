/*
 * Binds the São Luís executor to the remote operation enviar and reports enviarReturn as the
 * response element name, with every other call setting inherited from NFSeExecutorSaoLuis.
 */
package br.com.meldaria.nfe.command.nfse.saoluis;

public class RecepcionarLoteRpsNFSeExecutor extends NFSeExecutorSaoLuis {

	public RecepcionarLoteRpsNFSeExecutor() throws Exception {
	}
	
	@Override
	protected String getOperationName() {
		return "enviar";
	}

	@Override
	protected String getXmlElementRetName() {
		return "enviarReturn";
	}	
	
}
