/*
 * V3 uses this class for "nfeInutilizacaoNF" with UF "PR". Only the return element name differs
 * from nfeInutilizacaoNF2Executor.
 */
package br.com.meldaria.nfe.command.v3.executors;

import br.com.meldaria.nfe.command.v2.executors.nfeInutilizacaoNF2Executor;

public class NfeInutilizacaoNF3PrExecutor extends nfeInutilizacaoNF2Executor {
	public NfeInutilizacaoNF3PrExecutor() throws Exception {
		super();
	}
	
	@Override
	public String getXmlElementRetName(){
		return "nfeInutilizacaoNFResult";
	}
}
