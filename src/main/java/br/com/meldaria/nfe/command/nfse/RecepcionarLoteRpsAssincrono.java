/*
 * Same batch submission, using service name recepcionarLoteRpsAssincrono unless the V2 flag is
 * present.
 */
package br.com.meldaria.nfe.command.nfse;

public class RecepcionarLoteRpsAssincrono extends RecepcionarLoteRps {

	@Override
	protected String getNameService() {
		return "recepcionarLoteRpsAssincrono";
	}
}
