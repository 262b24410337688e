/*
 * Holds the settings every Americana operation shares, so subclasses supply only the operation
 * name and SOAP action. There is no header XML or header parameter name, and the payload goes in
 * inputXML under the nfe.com.br namespace. The reply is read from outputXML as a String.
 */
package br.com.meldaria.nfe.command.nfse.americana;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorAmericana extends NFSeExecutor{

	public NFSeExecutorAmericana() throws  Exception {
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
		return "outputXML";
	}

	public String getNamespaceParamIn() {
		return null;
	}

	@Override
	public String getInputDadosMsg() {
		return "inputXML";
	}

	@Override
	public String getNamespace() {
		return "http://www.nfe.com.br/";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}


}
