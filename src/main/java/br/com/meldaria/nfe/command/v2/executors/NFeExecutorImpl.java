/*
 * Shared defaults for the executors: header and data parts named "nfeCabecMsg" and "nfeDadosMsg",
 * String results and null header XML. Each subclass supplies the namespace, operation, SOAP action
 * and return element name.
 */
package br.com.meldaria.nfe.command.v2.executors;

public abstract class NFeExecutorImpl extends NFeExecutor {
	
	public NFeExecutorImpl() throws Exception {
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
