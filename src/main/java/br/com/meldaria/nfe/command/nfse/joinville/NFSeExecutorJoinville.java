/*
 * Base for the Joinville executors, which takes only the environment from the session and leaves
 * the namespace, message names and result class null.
 */
package br.com.meldaria.nfe.command.nfse.joinville;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorJoinville extends NFSeExecutor {

	protected boolean ehHomologacao;

	public NFSeExecutorJoinville() throws Exception {
		// Only the exact value "2" sets homologation. A missing property gives false, because
		// equals is called on the literal. The flag is read once, at construction, so later
		// session changes don't reach this executor.
		ehHomologacao = "2".equals(
				SanNFeSession.getCurrentSession().getProperty("tipoAmbiente"));
	}

	@Override
	protected String getNamespace() {
		return null;
	}

	@Override
	protected String getInputDadosMsg() {
		return null;
	}

	@Override
	protected String getInputCabMsg() {
		return null;
	}

	@Override
	protected Class<?> getResultClass() {
		return null;
	}
}
