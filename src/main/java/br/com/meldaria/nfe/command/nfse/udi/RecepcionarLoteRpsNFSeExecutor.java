/*
 * Supplies the enviar operation and the enviarReturn result element name to the SOAP call
 * inherited from NFSeExecutorUdi.
 */
package br.com.meldaria.nfe.command.nfse.udi;

public class RecepcionarLoteRpsNFSeExecutor extends NFSeExecutorUdi {

	public RecepcionarLoteRpsNFSeExecutor() throws Exception {
		super();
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
