/*
 * Supplies the SOAP settings shared by the SuperNova executors: the data goes in a part named
 * "xml", the body uses prefix "ws" and the data element has none, and a String result is read from
 * "return".
 */
package br.com.meldaria.nfe.command.nfse.supernova;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorSuperNova extends NFSeExecutor {

	public NFSeExecutorSuperNova() throws Exception {
		super();
	}
	
	@Override
	protected String getNamespace() {
		return "http://ws.supernova.com.br/";
	}

	@Override
	protected String getInputDadosMsg() {
		return "xml";
	}

	@Override
	protected String getInputCabMsg() {
		// Unlike SpeedGov and System, no header part name or header XML is supplied here; both
		// return null.
		return null;
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getSoapActionURI() {
		return "";
	}

	@Override
	protected String getXmlElementRetName() {
		return "return";
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}
	
	@Override
	protected String prefixNameBuildBodyElement() {
		return "ws";
	}
	
	@Override
	protected String getNameSpaceParamIn() {
		return "";
	}	
	
	@Override
	protected String prefixNameBuildDadosElement() {
		return "";
	}	
}
