/*
 * Selects the obterNotasEmPDF operation; the base class declares the result as String.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class obterNotasEmPDFExecutor extends NFSeExecutorInfisc {

	public obterNotasEmPDFExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "obterNotasEmPDF";
	}

}
