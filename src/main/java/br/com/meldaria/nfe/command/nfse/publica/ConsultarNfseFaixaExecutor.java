/*
 * Names the ConsultarNfseFaixa operation, the only setting this executor adds to
 * NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class ConsultarNfseFaixaExecutor extends NFSeExecutorPublica {

	public ConsultarNfseFaixaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarNfseFaixa";
	}

}
