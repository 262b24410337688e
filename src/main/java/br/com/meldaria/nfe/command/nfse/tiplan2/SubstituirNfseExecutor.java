/*
 * Names the SubstituirNfse SOAP action and operation; the inherited executeWs places the header
 * and data XML, as CDATA, inside a SubstituirNfseRequest element.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public class SubstituirNfseExecutor extends NFSeExecutorTiplan2 {
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/SubstituirNfse";
	}
	
	@Override
	public String getOperationName() {
		return "SubstituirNfse";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "SubstituirNfseRequest";
	}

	public SubstituirNfseExecutor() throws Exception {
		super();
	}
}
