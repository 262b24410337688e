package br.com.meldaria.nfe.command.nfse.geisweb;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

/**
 * Settings shared by the GeisWeb operations: no header message, the answer in the "return" element,
 * and the result read as a String. Subclasses supply the operation, the input element and the SOAP action.
 */
public abstract class NFSeExecutorGeisWeb extends NFSeExecutor {

	public NFSeExecutorGeisWeb() throws Exception {
		super();
	}

	@Override
	protected String getXmlCabecalho() {
		return null;
	}

	@Override
	protected String getInputCabMsg() {
		return null;
	}

	@Override
	protected String getXmlElementRetName() {
		return "return";
	}

	@Override
	protected Class<?> getResultClass() {
		return String.class;
	}

	@Override
	protected String getNamespace() {
		// The subclass SOAP actions repeat this value before '#', so keep them in step.
		return "urn:http://www.goveletronico.net.br/base/webservice";
	}

	@Override
	protected String prefixNameBuildBodyElement() {
		return "web";
	}

}
