/*
 * Binds the São Luís executor to the remote operation cancelar and reports cancelarReturn as the
 * response element name, with every other call setting inherited from NFSeExecutorSaoLuis.
 */
package br.com.meldaria.nfe.command.nfse.saoluis;

public class CancelamentoNFSeExecutor extends NFSeExecutorSaoLuis {

	public CancelamentoNFSeExecutor() throws Exception {
	}
	
	@Override
	protected String getOperationName() {
		return "cancelar";
	}

	@Override
	protected String getXmlElementRetName() {
		return "cancelarReturn";
	}	

}
