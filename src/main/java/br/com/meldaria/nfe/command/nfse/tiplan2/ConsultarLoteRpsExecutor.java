/*
 * Names the ConsultarLoteRps SOAP action and operation; the inherited executeWs places the header
 * and data XML, as CDATA, inside a ConsultarLoteRpsRequest element.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public class ConsultarLoteRpsExecutor extends NFSeExecutorTiplan2 {
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarLoteRps";
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarLoteRps";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarLoteRpsRequest";
	}

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}
}
