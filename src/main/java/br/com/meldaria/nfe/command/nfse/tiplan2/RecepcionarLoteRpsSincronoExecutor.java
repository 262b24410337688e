/*
 * Names the RecepcionarLoteRpsSincrono SOAP action and operation; the inherited executeWs places
 * the header and data XML, as CDATA, inside a RecepcionarLoteRpsSincronoRequest element built by
 * the shared base.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorTiplan2 {
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/RecepcionarLoteRpsSincrono";
	}
	
	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsSincrono";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "RecepcionarLoteRpsSincronoRequest";
	}

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
	}
}
