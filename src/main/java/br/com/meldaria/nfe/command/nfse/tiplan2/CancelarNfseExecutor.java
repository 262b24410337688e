/*
 * Names the CancelarNfse SOAP action and operation; the inherited executeWs wraps the header and
 * data XML in a CancelarNfseRequest element, the name returned below.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public class CancelarNfseExecutor extends NFSeExecutorTiplan2 {
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/CancelarNfse";
	}
	
	@Override
	public String getOperationName() {
		return "CancelarNfse";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "CancelarNfseRequest";
	}

	public CancelarNfseExecutor() throws Exception {
		super();
	}
}
