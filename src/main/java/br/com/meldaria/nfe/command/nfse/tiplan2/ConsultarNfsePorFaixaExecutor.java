/*
 * Names the ConsultarNfsePorFaixa SOAP action and operation; the inherited executeWs places the
 * header and data XML, as CDATA, inside a ConsultarNfsePorFaixaRequest element.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public class ConsultarNfsePorFaixaExecutor extends NFSeExecutorTiplan2 {
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/ConsultarNfsePorFaixa";
	}
	
	@Override
	public String getOperationName() {
		return "ConsultarNfsePorFaixa";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "ConsultarNfsePorFaixaRequest";
	}

	public ConsultarNfsePorFaixaExecutor() throws Exception {
		super();
	}
}
