/*
 * Base for the Maringá executors. The namespace is read from the session on every call and picks
 * the test address when tipoAmbiente is "2", otherwise production. Data goes in an element named
 * xml, and the reply is read from return as a String.
 */
package br.com.meldaria.nfe.command.nfse.maringa;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFeExecutorMaringa extends NFSeExecutor {
	public NFeExecutorMaringa() throws Exception {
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
	public String getXmlElementRetName() {
		return "return";
	}

	public String getNamespaceParamIn() {
		return null;
	}

	@Override
	public String getInputDadosMsg() {
		return "xml";
	}

	@Override
	public String getNamespace() {
		// tipoAmbiente must be set in the current session, because equals is called on the
		// property's value.
		return SanNFeSession.getCurrentSession().getProperty("tipoAmbiente").equals("2") ? "https://isseteste.maringa.pr.gov.br/ws/" : "https://isse.maringa.pr.gov.br/ws/";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}
}
