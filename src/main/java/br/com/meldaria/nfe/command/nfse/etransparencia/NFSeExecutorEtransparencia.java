/*
 * Holds the settings shared by the e-Transparência operations. It returns null for the header XML,
 * the header and data message names and both namespaces, and it declares String as the result
 * class. Subclasses add only their names.
 */
package br.com.meldaria.nfe.command.nfse.etransparencia;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorEtransparencia extends NFSeExecutor {

	public NFSeExecutorEtransparencia() throws Exception {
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

	public String getNamespaceParamIn() {
		return null;
	}

	@Override
	public String getInputDadosMsg() {
		return null;
	}

	@Override
	public String getNamespace() {
		return null;
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}

}
