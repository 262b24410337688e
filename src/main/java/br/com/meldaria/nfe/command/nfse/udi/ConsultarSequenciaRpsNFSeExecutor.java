/*
 * Supplies the consultarSequencialRps operation and the consultarSequencialRpsReturn result
 * element name to the SOAP call inherited from NFSeExecutorUdi.
 */
package br.com.meldaria.nfe.command.nfse.udi;

public class ConsultarSequenciaRpsNFSeExecutor extends NFSeExecutorUdi {

	public ConsultarSequenciaRpsNFSeExecutor() throws Exception {
		super();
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
