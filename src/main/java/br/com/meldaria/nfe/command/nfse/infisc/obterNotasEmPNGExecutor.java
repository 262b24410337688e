/*
 * Selects the obterNotasEmPNG operation, inheriting the String result type and the return element
 * name.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class obterNotasEmPNGExecutor extends NFSeExecutorInfisc {

	public obterNotasEmPNGExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "obterNotasEmPNG";
	}

}
