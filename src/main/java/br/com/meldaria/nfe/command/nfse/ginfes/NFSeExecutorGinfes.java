/*
 * Variant of the version 3 Ginfes client that sends no header parameter and passes the data XML as
 * arg0 instead of arg1. It keeps the rest of the version 3 setup.
 */
package br.com.meldaria.nfe.command.nfse.ginfes;

public abstract class NFSeExecutorGinfes extends NFSeExecutorGinfesV3{

	public NFSeExecutorGinfes() throws Exception {
		super();
		
	}

	@Override
	public String getXmlCabecalho() {
		return null;
	}

	@Override
	public String getInputCabMsg() {
		return null;
	}
	
	@Override
	public String getInputDadosMsg() {
		return "arg0";
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}
}
