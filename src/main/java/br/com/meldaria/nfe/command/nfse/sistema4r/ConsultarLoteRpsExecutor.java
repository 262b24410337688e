/*
 * Selects the ConsultarLoteRps.Execute operation and its Abrasf2action SOAP action; the envelope
 * shape and the Resposta reply element come from the base.
 */
package br.com.meldaria.nfe.command.nfse.sistema4r;

public class ConsultarLoteRpsExecutor extends NFSeExecutorSistema4R {

	public ConsultarLoteRpsExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarLoteRps.Execute";
	}

	@Override
	public String getSoapActionURI() {
		return "Abrasf2action/ACONSULTARLOTERPS.Execute";
	}

}
