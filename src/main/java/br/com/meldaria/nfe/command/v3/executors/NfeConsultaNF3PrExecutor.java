/*
 * V3 uses this class for "nfeConsultaNF" with UF "PR". It keeps the v2 namespace, operation and
 * action, and changes only the return element name.
 */
package br.com.meldaria.nfe.command.v3.executors;

import br.com.meldaria.nfe.command.v2.executors.nfeConsultaNF2Executor;

public class NfeConsultaNF3PrExecutor extends nfeConsultaNF2Executor {
	public NfeConsultaNF3PrExecutor() throws Exception {
		super();
	}
	@Override
	public String getXmlElementRetName(){
		return "nfeConsultaNFResult";
	}
}
