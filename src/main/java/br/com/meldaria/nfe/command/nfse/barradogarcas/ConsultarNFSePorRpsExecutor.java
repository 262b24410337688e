/*
 * Names the dotted WSNfseBarraDoGarcas.CONSULTARNFSEPORRPS operation, which
 * NFSeExecutorBarraDoGarcas uses as the request wrapper's local name, and supplies its SOAP action
 * URI.
 */
package br.com.meldaria.nfe.command.nfse.barradogarcas;

public class ConsultarNFSePorRpsExecutor extends NFSeExecutorBarraDoGarcas {

	public ConsultarNFSePorRpsExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "WSNfseBarraDoGarcas.CONSULTARNFSEPORRPS";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/WSNfseBarraDoGarcas.CONSULTARNFSEPORRPS";
	}

}
