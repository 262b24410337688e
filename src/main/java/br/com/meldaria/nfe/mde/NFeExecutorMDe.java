/*
 * Shared base for the manifestation executors. It supplies no XML header, names the message parts
 * nfeCabecMsg and nfeDadosMsg, and declares String as the result class.
 */
package br.com.meldaria.nfe.mde;

import br.com.meldaria.nfe.command.v2.executors.NFeExecutor;

public abstract class NFeExecutorMDe extends NFeExecutor {


	public NFeExecutorMDe() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		return null;
	} 

	@Override
	public String getInputCabMsg() {
		return "nfeCabecMsg";
	}
	
	public String getNamespaceParamIn() {
		return null;
	}
	
	@Override
	public String getInputDadosMsg() {
		return "nfeDadosMsg";
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}

}
