/*
 * Configures the COPLAN executor for CONSULTARLOTERPS with its SOAP action and the
 * Consultarloterpsrequest wrapper tag. It also returns outputXML as the result element name, the
 * same value the base class gives.
 */
package br.com.meldaria.nfe.command.nfse.coplan;

public class ConsultarLoteRpsExecutor extends NFSeExecutorCOPLAN {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "CONSULTARLOTERPS";
	}

	@Override
	public String getSoapActionURI() {
		return "Tributarioaction/ANFSE_WEB_SERVICE.CONSULTARLOTERPS";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	protected String getNameTagPai() {
		return "Consultarloterpsrequest";
	}
}
