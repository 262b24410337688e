/*
 * Names the dotted WSNfseBarraDoGarcas.RECEPCIONARLOTERPS operation, which
 * NFSeExecutorBarraDoGarcas uses as the request wrapper's local name, and supplies its SOAP action
 * URI.
 */
package br.com.meldaria.nfe.command.nfse.barradogarcas;

public class RecepcionarLoteRpsExecutor extends NFSeExecutorBarraDoGarcas {

	public RecepcionarLoteRpsExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "WSNfseBarraDoGarcas.RECEPCIONARLOTERPS";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/WSNfseBarraDoGarcas.RECEPCIONARLOTERPS";
	}

}
