/*
 * Names the batch-query request operation; NFSeExecutorDeiss does the rest, building the
 * nfse-prefixed body and sending it.
 */
package br.com.meldaria.nfe.command.nfse.deiss;

public class ConsultaLoteRpsExecutor extends NFSeExecutorDeiss {

	public ConsultaLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "ConsultarLoteRpsRequest";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}
}
