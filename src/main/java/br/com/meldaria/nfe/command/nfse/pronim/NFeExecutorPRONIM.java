/*
 * Holds the settings shared by the PRONIM executors: the tempuri.org namespace, xmlEnvio as the
 * parameter name for the payload, and String as the result class.
 */
package br.com.meldaria.nfe.command.nfse.pronim;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFeExecutorPRONIM extends NFSeExecutor {

	public NFeExecutorPRONIM() throws Exception {
		super();
	}

	@Override
	protected String getNamespace() {
		return "http://tempuri.org/";
	}

	@Override
	protected String getInputDadosMsg() {
		return "xmlEnvio";
	}

	/**
	 * Returns null here and in getXmlCabecalho below, so these executors supply no header message
	 * name and no header XML.
	 */
	@Override
	protected String getInputCabMsg() {
		return null;
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}
}
