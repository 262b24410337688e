/*
 * Fixes what every Goiânia operation shares: no header XML and no header parameter name, the
 * payload sent under the ArquivoXML parameter, the service namespace, and a plain String result.
 * Subclasses add only the operation name, the SOAP action and the result element.
 */
package br.com.meldaria.nfe.command.nfse.goiania;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorGoiania extends NFSeExecutor {

	public NFSeExecutorGoiania() throws Exception {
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
		return "ArquivoXML";
	}

	@Override
	public String getNamespace() {
		return "http://nfse.goiania.go.gov.br/ws/";
	}
	
	@Override
	protected Class getResultClass() {
		return String.class;
	}
}
