/*
 * Holds the settings common to the WEBISS2 operations: a fixed header, the header element name, an
 * empty parameter namespace, the namespace and a String result class, plus default data and
 * response element names that most subclasses replace.
 */
package br.com.meldaria.nfe.command.nfse.webiss2;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorWEBISS2 extends NFSeExecutor {

	/**
	 * @throws Exception
	 */
	public NFSeExecutorWEBISS2() throws Exception {
		super();
	}
	
	@Override
	public String getXmlCabecalho() {
		// Version 2.02 appears both as the versao attribute and inside versaoDados.
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.02\">" +
		  	   "<versaoDados>2.02</versaoDados>"+
		  	   "</cabecalho>";
	}
	
	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	@Override
	public String getXmlElementRetName() {
		return "outputXML";
	}
	
	@Override
	public String getNameSpaceParamIn() {
		return ""; //não remove
	}
	
	@Override
	public String getInputDadosMsg() {
		return "nfseDadosMsg";
	}
	
	@Override
	public String getNamespace() {
		return "http://nfse.abrasf.org.br";
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}

}
