/*
 * Supplies the consultarNota operation and the consultarNotaReturn result element name to the SOAP
 * call inherited from NFSeExecutorUdi.
 */
package br.com.meldaria.nfe.command.nfse.udi;

public class ConsultaNotasPorPeriodoNFSeExecutor extends NFSeExecutorUdi {

	public ConsultaNotasPorPeriodoNFSeExecutor() throws Exception {
		super();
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
