/*
 * Names the dotted WSNfseBarraDoGarcas.GERARNFSE operation, which NFSeExecutorBarraDoGarcas uses
 * as the request wrapper's local name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.barradogarcas;

public class GerarNFSeExecutor extends NFSeExecutorBarraDoGarcas {

	public GerarNFSeExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "WSNfseBarraDoGarcas.GERARNFSE";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/WSNfseBarraDoGarcas.GERARNFSE";
	}

}
