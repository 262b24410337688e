/*
 * Names the GerarNfse SOAP action and operation; the inherited executeWs wraps the header and data
 * XML in a GerarNfseRequest element, the name returned below.
 */
package br.com.meldaria.nfe.command.nfse.tiplan2;

/**
 * Baseado na versão 2.03 do ABRASF.
 */
public class GerarNfseExecutor extends NFSeExecutorTiplan2 {
	@Override
	public String getSoapActionURI() {
		return "http://nfse.abrasf.org.br/GerarNfse";
	}
	
	@Override
	public String getOperationName() {
		return "GerarNfse";
	}
	
	@Override
	public String getOperationNameRequest() {
		return "GerarNfseRequest";
	}

	public GerarNfseExecutor() throws Exception {
		super();
	}
}
