/*
 * Names the dotted WSNfseBarraDoGarcas.CONSULTARLOTERPS operation, which NFSeExecutorBarraDoGarcas
 * uses as the request wrapper's local name, and supplies its SOAP action URI.
 */
package br.com.meldaria.nfe.command.nfse.barradogarcas;

public class ConsultarLoteRpsExecutor extends NFSeExecutorBarraDoGarcas {

	public ConsultarLoteRpsExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "WSNfseBarraDoGarcas.CONSULTARLOTERPS";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/WSNfseBarraDoGarcas.CONSULTARLOTERPS";
	}

}
