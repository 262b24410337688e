/*
 * Names the ConsultarDirFaixa operation, the only setting this executor adds to
 * NFSeExecutorPublica.
 */
package br.com.meldaria.nfe.command.nfse.publica;

public class ConsultarDirFaixaExecutor extends NFSeExecutorPublica {

	public ConsultarDirFaixaExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "ConsultarDirFaixa";
	}

}
