/*
 * Names the dotted WSNfseBarraDoGarcas.CANCELARNFSE operation, which NFSeExecutorBarraDoGarcas
 * uses as the request wrapper's local name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.barradogarcas;

public class CancelarNFSeExecutor extends NFSeExecutorBarraDoGarcas {

	public CancelarNFSeExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "WSNfseBarraDoGarcas.CANCELARNFSE";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/WSNfseBarraDoGarcas.CANCELARNFSE";
	}

}
