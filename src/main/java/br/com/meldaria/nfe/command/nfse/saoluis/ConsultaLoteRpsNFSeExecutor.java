/*
 * Binds the São Luís executor to the remote operation consultarLote and reports
 * consultarLoteReturn as the response element name, with every other call setting inherited from
 * NFSeExecutorSaoLuis.
 */
package br.com.meldaria.nfe.command.nfse.saoluis;

public class ConsultaLoteRpsNFSeExecutor extends NFSeExecutorSaoLuis {

	public ConsultaLoteRpsNFSeExecutor() throws Exception {
	}
	
	@Override
	protected String getOperationName() {
		return "consultarLote";
	}

	@Override
	protected String getXmlElementRetName() {
		return "consultarLoteReturn";
	}	

}
