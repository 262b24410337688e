/*
 * Holds the settings shared by the Araguaina executors; every value returned here matches
 * NFSeExecutorWEBISS2, so the two families differ only through which getters their subclasses
 * override and what those return.
 */
package br.com.meldaria.nfe.command.nfse.webiss2Araguaina;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorWEBISS2Araguaina extends NFSeExecutor {

	/**
	 * @throws Exception
	 */
	public NFSeExecutorWEBISS2Araguaina() throws Exception {
		super();
	}
	
	@Override
	public String getXmlCabecalho() {
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"2.02\">" +
		  	   "<versaoDados>2.02</versaoDados>"+
		  	   "</cabecalho>";
	}
	
	@Override
	public String getInputCabMsg() {
		return "nfseCabecMsg";
	}

	/**
	 * Default response element name; the Cancelar, ConsultarLoteRps and RecepcionarLoteRps
	 * executors here keep it, while the others replace it.
	 */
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
