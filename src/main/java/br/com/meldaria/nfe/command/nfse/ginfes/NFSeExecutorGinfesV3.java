/*
 * Supplies the settings shared by the version 3 Ginfes SOAP operations. The fixed version 3 header
 * XML goes as arg0 and the data XML as arg1. The SOAPAction and parameter namespace are empty, and
 * replies are read as String from the return element.
 */
package br.com.meldaria.nfe.command.nfse.ginfes;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorGinfesV3 extends NFSeExecutor{
	
	public NFSeExecutorGinfesV3() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ns2:cabecalho xmlns:ns2=\"http://www.ginfes.com.br/cabecalho_v03.xsd\" versao=\"3\"><versaoDados>3</versaoDados></ns2:cabecalho>";
	}

	@Override
	public String getInputCabMsg() {
		return "arg0";
	}
	
	@Override
	public String getXmlElementRetName() {
		return "return";
	}

	@Override
	public String getNameSpaceParamIn() {
		return "";
	}

	@Override
	public String getInputDadosMsg() {
		return "arg1";
	}
	
	@Override
	public String getSoapActionURI() {
		return ""; 
	}
	
	@Override
	public String getNamespace() {
		// The namespace follows the session property tipoAmbiente: "2" selects the homologacao
		// host, and any other value selects the producao host.
		return SanNFeSession.getCurrentSession().getProperty("tipoAmbiente").equals("2") ? "http://homologacao.ginfes.com.br" : "http://producao.ginfes.com.br"; 
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}
}
