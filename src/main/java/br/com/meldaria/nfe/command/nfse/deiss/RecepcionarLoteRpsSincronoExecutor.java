/*
 * Names the synchronous batch-reception request operation; NFSeExecutorDeiss builds the
 * nfse-prefixed body around it, adds the header and data parts, and sends it.
 */
package br.com.meldaria.nfe.command.nfse.deiss;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorDeiss {

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		return "RecepcionarLoteRpsSincronoRequest";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}

	@Override
	public String getSoapActionURI() {
		return null;
	}
}
