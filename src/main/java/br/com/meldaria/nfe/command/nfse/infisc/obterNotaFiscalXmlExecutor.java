/*
 * Names the obterNotaFiscalXml operation; the namespace, prefix and data element come from
 * NFSeExecutorInfisc.
 */
package br.com.meldaria.nfe.command.nfse.infisc;

public class obterNotaFiscalXmlExecutor extends NFSeExecutorInfisc {

	public obterNotaFiscalXmlExecutor() throws Exception {
		super();
	}

	@Override
	public String getOperationName() {
		return "obterNotaFiscalXml";
	}

}
