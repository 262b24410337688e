/*
 * Holds the values shared by the executors in this package: no header XML, parameter names cabec
 * and msg, the default result element output, the tempuri.org namespace and a String result class.
 * Each subclass adds its SOAP action and operation name.
 */
package br.com.meldaria.nfe.command.nfse.uberaba;

import br.com.meldaria.nfe.command.nfse.NFSeExecutor;

public abstract class NFSeExecutorUberaba extends NFSeExecutor {

	public NFSeExecutorUberaba() throws Exception {
		super();
	}

	@Override
	public String getXmlCabecalho() {
		return null;
	}

	@Override
	public String getInputCabMsg() {
		return "cabec";
	}

	@Override
	public  String getXmlElementRetName() {
		return "output";
	}

	public String getNamespaceParamIn() {
		return null;
	}

	@Override
	public String getInputDadosMsg() {
		return "msg";
	}

	@Override
	public String getNamespace() {
		return "http://tempuri.org/";
	}

	@Override
	protected Class getResultClass() {
		return String.class;
	}
}
