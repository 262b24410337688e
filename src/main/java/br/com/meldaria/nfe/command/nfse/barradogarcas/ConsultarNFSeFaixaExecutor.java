/*
 * Names the dotted WSNfseBarraDoGarcas.CONSULTARNFSEFAIXA operation, which
 * NFSeExecutorBarraDoGarcas uses as the request wrapper's local name, and supplies its SOAP action
 * URI.
 */
package br.com.meldaria.nfe.command.nfse.barradogarcas;

public class ConsultarNFSeFaixaExecutor extends NFSeExecutorBarraDoGarcas {

	public ConsultarNFSeFaixaExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "WSNfseBarraDoGarcas.CONSULTARNFSEFAIXA";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/WSNfseBarraDoGarcas.CONSULTARNFSEFAIXA";
	}

}
