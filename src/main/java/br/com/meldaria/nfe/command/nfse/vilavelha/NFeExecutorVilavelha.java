/*
 * Holds the settings shared by the Vila Velha operation executors. Each of them sends no header
 * XML and no header message part, passes the request XML under the name mensagemXML, uses one
 * fixed namespace and returns a String result. Subclasses add only the operation name, the SOAP
 * action and the response element.
 */
package br.com.meldaria.nfe.command.nfse.vilavelha;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFeExecutorVilavelha extends NFSeExecutor {

	public NFeExecutorVilavelha() throws Exception {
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
		return "mensagemXML";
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
