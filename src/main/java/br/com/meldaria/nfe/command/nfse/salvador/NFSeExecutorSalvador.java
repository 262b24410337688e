/*
 * Holds the settings shared by Salvador executors: tempuri for both the service namespace and the
 * input parameter namespace, and a String result.
 */
package br.com.meldaria.nfe.command.nfse.salvador;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorSalvador extends NFSeExecutor {
	
	public NFSeExecutorSalvador() throws Exception {
		super();
	}

	@Override
	protected String getInputCabMsg() {
		return null;
	}

	@Override
	protected String getNamespace() {
		return "http://tempuri.org/";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}
	
	@Override
	protected String getXmlCabecalho() {
		return null;
	}

	@Override
	protected String getNameSpaceParamIn() {
		return "http://tempuri.org/";
	}
	
}
