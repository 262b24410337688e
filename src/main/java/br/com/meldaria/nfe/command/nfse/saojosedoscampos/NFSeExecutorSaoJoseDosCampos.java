/*
 * Holds every São José dos Campos setting except the operation name, which is the only thing each
 * subclass chooses.
 */
package br.com.meldaria.nfe.command.nfse.saojosedoscampos;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorSaoJoseDosCampos extends NFSeExecutor {
	
	public NFSeExecutorSaoJoseDosCampos() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		return "<cabecalho xmlns=\"http://www.abrasf.org.br/nfse.xsd\" versao=\"1.00\"><versaoDados>1.00</versaoDados></cabecalho>";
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
		return "http://www.abrasf.org.br/nfse.xsd";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}
}
