/*
 * Names the RecepcionarLoteRps SOAP action and operation; the inherited executeWs places the
 * header and data XML, as CDATA, inside a RecepcionarLoteRpsRequest element.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public class RecepcionarLoteRpsExecutor extends NFSeExecutorTiplan2 {
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/RecepcionarLoteRps";
	}
	
	@Override
	public String getOperationName() {
		return "RecepcionarLoteRps";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "RecepcionarLoteRpsRequest";
	}

	public RecepcionarLoteRpsExecutor() throws Exception {
		super();
	}
}
