/*
 * Maps the shared ArrecadaNET executor setup to the GerarNfseRequest operation and its GerarNfse
 * SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.arrecadanet;

public class GerarNfseExecutor extends NFSeExecutorArrecadaNET {

	public GerarNfseExecutor() throws Exception {
		super();
	}

	@Override
	protected String getOperationName() {
		
		return "GerarNfseRequest";
	}

	@Override
	protected String getSoapActionURI() {
		return "http://ws.megasoftarrecadanet.com.br/GerarNfse";
	}

}
