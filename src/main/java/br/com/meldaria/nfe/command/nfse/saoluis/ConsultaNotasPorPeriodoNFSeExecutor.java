/*
 * Binds the São Luís executor to the remote operation consultarNota and reports
 * consultarNotaReturn as the response element name, with every other call setting inherited from
 * NFSeExecutorSaoLuis.
 */
package br.com.meldaria.nfe.command.nfse.saoluis;

public class ConsultaNotasPorPeriodoNFSeExecutor extends NFSeExecutorSaoLuis {

	public ConsultaNotasPorPeriodoNFSeExecutor() throws Exception {
	}

	@Override
	protected String getOperationName() {
		return "consultarNota";
	}

	@Override
	protected String getXmlElementRetName() {
		return "consultarNotaReturn";
	}
	
}
