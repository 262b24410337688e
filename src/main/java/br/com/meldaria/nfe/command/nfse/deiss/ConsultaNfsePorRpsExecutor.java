/*
 * Names the query-by-RPS request operation; NFSeExecutorDeiss builds the nfse-prefixed body around
 * it and sends it.
 */
package br.com.meldaria.nfe.command.nfse.deiss;

public class ConsultaNfsePorRpsExecutor extends NFSeExecutorDeiss {

	public ConsultaNfsePorRpsExecutor() throws Exception {		super();	}

	@Override
	protected String getOperationName() {		return "ConsultarNfsePorRpsRequest";	}

	@Override
	public String getSoapActionURI() {		return null;	}

	@Override
	public String getXmlElementRetName() {		return "outputXML";	}

}
