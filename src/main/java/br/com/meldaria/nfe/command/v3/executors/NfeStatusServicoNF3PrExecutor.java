/*
 * V3 uses this class for "nfeStatusServicoNF" with UF "PR". Only the return element name differs
 * from nfeStatusServicoNF2Executor.
 */
package br.com.meldaria.nfe.command.v3.executors;

import br.com.meldaria.nfe.command.v2.executors.nfeStatusServicoNF2Executor;

public class NfeStatusServicoNF3PrExecutor extends nfeStatusServicoNF2Executor {
	public NfeStatusServicoNF3PrExecutor() throws Exception {
		super();
	}
	@Override
	public String getXmlElementRetName(){
		return "nfeStatusServicoNFResult";
	}
}
