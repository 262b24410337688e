/*
 * Selects the synchronous lot submission, RecepcionarLoteRpsSincrono.Execute, with its matching
 * Abrasf2action SOAP action; all envelope and reply handling is inherited.
 */
package br.com.meldaria.nfe.command.nfse.sistema4r;

public class RecepcionarLoteRpsSincronoExecutor extends NFSeExecutorSistema4R {

	public RecepcionarLoteRpsSincronoExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "RecepcionarLoteRpsSincrono.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "Abrasf2action/ARECEPCIONARLOTERPSSINCRONO.Execute";
	}

}
