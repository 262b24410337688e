/*
 * Base class for CT-e executors. It sets the SOAP element names to cteCabecMsg and cteDadosMsg,
 * returns no header XML and no input namespace, and declares String as the result class.
 */
package br.com.meldaria.cte.executor;

import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;

public abstract class CTeExecutor extends NFeExecutor {

	public CTeExecutor() throws Exception {
	}

	@Override
	public String getXmlCabecalho() {
		return null;
	}

	@Override
	public String getInputCabMsg() {
		return "cteCabecMsg";
	}

	public String getNamespaceParamIn() {
		return null;
	}

	@Override
	public String getInputDadosMsg() {
		return "cteDadosMsg";
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}
	

}
