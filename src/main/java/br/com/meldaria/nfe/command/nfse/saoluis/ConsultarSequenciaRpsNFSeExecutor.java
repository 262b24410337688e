/*
 * Binds the São Luís executor to the remote operation consultarSequencialRps and reports
 * consultarSequencialRpsReturn as the response element name, with every other call setting
 * inherited from NFSeExecutorSaoLuis.
 */
package br.com.meldaria.nfe.command.nfse.saoluis;

public class ConsultarSequenciaRpsNFSeExecutor extends NFSeExecutorSaoLuis {

	public ConsultarSequenciaRpsNFSeExecutor() throws Exception {
	}
	
	@Override
	protected String getOperationName() {
		return "consultarSequencialRps";
	}

	@Override
	protected String getXmlElementRetName() {
		return "consultarSequencialRpsReturn";
	}	
	
}
