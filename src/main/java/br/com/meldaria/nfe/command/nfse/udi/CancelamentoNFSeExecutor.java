/*
 * Supplies the cancelar operation and cancelarReturn result element names to the SOAP call
 * inherited from NFSeExecutorUdi.
 */
package br.com.meldaria.nfe.command.nfse.udi;

public class CancelamentoNFSeExecutor extends NFSeExecutorUdi {

	public CancelamentoNFSeExecutor() throws Exception {
		super();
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
