/*
 * Names the ConsultarNfseFaixa operation, the only setting this executor adds to
 * NFSeExecutorPublicaNew.
 */
package br.com.meldaria.nfe.command.nfse.publicanew;

public class ConsultarNfseFaixaExecutor extends NFSeExecutorPublicaNew {

	public ConsultarNfseFaixaExecutor() throws Exception {
		super();
	}
	@Override
	protected String getOperationName() {
		return "ConsultarNfseFaixa";
	}

}
