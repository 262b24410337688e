/*
 * Names the dotted WSNfseBarraDoGarcas.RECEPCIONARLOTERPSSINCRONO operation, which
 * NFSeExecutorBarraDoGarcas uses as the request wrapper's local name, and supplies its SOAP action
 * URI.
 */
package br.com.meldaria.nfe.command.nfse.barradogarcas;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorBarraDoGarcas {

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
	}

	@Override
	public String getOperationName() {
		return "WSNfseBarraDoGarcas.RECEPCIONARLOTERPSSINCRONO";
	}

	@Override
	public String getSoapActionURI() {
		return "http://www.abrasf.org.br/WSNfseBarraDoGarcas.RECEPCIONARLOTERPSSINCRONO";
	}

}
