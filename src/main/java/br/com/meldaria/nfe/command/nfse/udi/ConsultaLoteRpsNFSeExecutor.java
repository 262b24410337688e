/*
 * Supplies the consultarLote operation and consultarLoteReturn result element names to the SOAP
 * call inherited from NFSeExecutorUdi.
 */
package br.com.meldaria.nfe.command.nfse.udi;

public class ConsultaLoteRpsNFSeExecutor extends NFSeExecutorUdi {

	public ConsultaLoteRpsNFSeExecutor() throws Exception {
		super();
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
