/*
 * Names the ConsultarNfsePorRps SOAP action and operation; the inherited executeWs places the
 * header and data XML, as CDATA, inside a ConsultarNfsePorRpsRequest element.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public class ConsultarNfsePorRpsExecutor extends NFSeExecutorTiplan2 {
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfsePorRps";
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarNfsePorRps";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarNfsePorRpsRequest";
	}

	public ConsultarNfsePorRpsExecutor() throws Exception {
		super();
	}
}
